/*
 * One journal entry with user, amount, time, type, add_subtract, order number and user type, all
 * kept as strings.
 */
package com.dordarix.travel.bean;

import com.android.framewok.base.BaseEntity;

public class JournalRecordEntity extends BaseEntity {
	public String user_id;
	public String amount;
	public String create_time;
	public String type;
	public String add_subtract;
	public String order_sn;
	public String user_type;
}
