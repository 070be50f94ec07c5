/*
 * Names one order by order_sn, with is_driver as an int flag.
 */
package com.dordarix.travel.bean;

import com.android.framewok.base.BaseEntity;

public class OngoingOrderEntity extends BaseEntity {
	public String order_sn;
	public int is_driver;
}
