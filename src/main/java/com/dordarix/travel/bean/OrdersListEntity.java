/*
 * Order list row with number, sender and recipient addresses, creation, send and driver_get_time
 * values, and status, which is a string here, unlike the int status in OrderInfo.
 */
package com.dordarix.travel.bean;

import com.android.framewok.base.BaseEntity;

public class OrdersListEntity extends BaseEntity {
	public String order_sn;
	public String sender_addr;
	public String sender_addr_detail;
	public String recipients_addr;
	public String recipients_addr_detail;
	public String create_time;
	public String status;
	public String send_time;
	public String driver_get_time;
}
