/*
 * One coupon with its dates, price, phone, ids, code and name kept as strings, plus an int
 * coupon_status.
 */
package com.dordarix.travel.bean;

import com.android.framewok.base.BaseEntity;

public class Coupon extends BaseEntity {
	public String coupon_date;
	public String coupon_expire_time;
	public String coupon_price;
	public String coupon_phone;
	public String coupon_custom;
	public String coupon_id;
	public String coupon_activity_id;
	public String coupon_code;
	public String coupon_name;
	public int coupon_status;
	public String coupon_receive_id;
}
