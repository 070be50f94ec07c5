/*
 * Driver's avatar, phone and car licence picture address; OrderInfo nests this as driver_info.
 */
package com.dordarix.travel.bean;

import com.android.framewok.base.BaseEntity;

public class DriverInfo extends BaseEntity {
	public String avatar;
	public String phone;
	public String car_licence_pic;
}
