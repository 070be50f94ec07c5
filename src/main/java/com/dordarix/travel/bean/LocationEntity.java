/*
 * Longitude and latitude kept as strings, so callers parse them before any arithmetic.
 */
package com.dordarix.travel.bean;

import com.android.framewok.base.BaseEntity;

public class LocationEntity extends BaseEntity {
	public String longitude; // 经度
	public String latitude; // 纬度
}
