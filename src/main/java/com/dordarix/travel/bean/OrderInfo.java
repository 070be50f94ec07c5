/*
 * Full order detail: ids, status, sender and recipient names, phones, addresses and locations,
 * goods data, freight, premium, coupon and cancel counts, times, car data, and the nested
 * user_info and driver_info objects. Money amounts are strings except coupon_sum, which is a
 * double, so totals must be parsed before arithmetic.
 */
package com.dordarix.travel.bean;

import com.android.framewok.base.BaseEntity;

public class OrderInfo extends BaseEntity {
	
	public String order_sn;
	public String order_code;
	public String share_id;
	public int status;
	public double coupon_sum;
	public String refuse_reason;
	
	public String total_amount;
	public String user_id;
	public String driver_id;
	public String recipients_name;
	public String recipients_phone;
	public String sender_name;
	public String sender_phone;
	
	public String recipients_addr;
	public String recipients_addr_detail;
	public String sender_addr;
	public String sender_addr_detail;
	public String dest_location;
	public String sender_location;
	public String weight;
	public String freight;
	public String value;
	public int cancel_number;
	
	public int number_coupon;
	public String driver_get_time;
	public String send_time;
	public String premium;
	public String goods_name;
	public int goods_type;
	public String goods_explain;
	public String goods_attribute;
	
	public String avatar;
	public String car_num;
	public String car_info;
	public String balance;
	
	public UserInfo user_info;
	public DriverInfo driver_info;
	
	/**
	 * The driver's phone and name are also carried flat here, separately from driver_info.
	 */
	public String driver_phone;
	public String driver_name;
}
