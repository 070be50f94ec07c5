/*
 * Result of placing an order: order number, total amount, premium, send time, an int status and an
 * int coupon count.
 */
package com.dordarix.travel.bean;

import com.android.framewok.base.BaseEntity;

public class CreateOrderEntity extends BaseEntity {
	
	public int number_coupon;
	public int status;
	public String order_sn;
	public String total_amount;
	public String premium;
	public String send_time;

}
