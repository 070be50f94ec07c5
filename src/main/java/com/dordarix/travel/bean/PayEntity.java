/*
 * Payment pair of trade number and total fee, both strings set by the constructor; it is not a
 * BaseEntity.
 */
package com.dordarix.travel.bean;

public class PayEntity {
	public String out_trade_no;
	public String total_fee;

	public PayEntity(String out_trade_no, String total_fee) {
		super();
		this.out_trade_no = out_trade_no;
		this.total_fee = total_fee;
	}
}
