/*
 * A picked address point: its map POI name, its detailed address, and its coordinates as an AMap
 * LatLonPoint.
 */
package com.dordarix.travel.bean;

import com.amap.api.services.core.LatLonPoint;
import com.android.framewok.base.BaseEntity;

public class ChooseAddress extends BaseEntity {
	
	public String title; // POI 名称
	public String address; // title 对应的详细
	
	public LatLonPoint latLonPoint;
}
