/*
 * Flat record of one order waiting to be handled: goods name and type, sender and recipient
 * addresses with their locations, size, weight, value, freight, creation and send times, and an
 * int status.
 */
package com.dordarix.travel.bean;

import com.android.framewok.base.BaseEntity;

public class AwaitedOrder extends BaseEntity {
	public String order_sn;
    public String goods_name;
    public String type;
    public String location;
    public String create_time;
	public String send_time;
    public String recipients_addr;
    public String recipients_addr_detail;
    public String recp_location;
    public String sender_addr;
    public String sender_addr_detail;
    public String size;
    public String weight;
    public String value;
    public String freight;
	public int status;

}
