/*
 * User summary with phone, car data, total amount and token; user_id is a string here.
 */
package com.dordarix.travel.bean;

import com.android.framewok.base.BaseEntity;

public class UserInfo extends BaseEntity {
	
	public String user_id;
	public String username;
	public String avatar;
	public String phone;
	public String car_num;
	public String car_info;
	public String total_amount;
	public String ower_name;
	public String token;
}
