/*
 * Cancellation result with an order number, a driver id, cancel_number as text, and an int status.
 */
package com.dordarix.travel.bean;

import com.android.framewok.base.BaseEntity;

public class CancelEntity extends BaseEntity {
	public String order_sn;
	public String driver_id;
	public String cancel_number;
	public int status;
}
