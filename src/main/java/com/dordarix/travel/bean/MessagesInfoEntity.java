/*
 * One message with id, type, info, content, order number, creation time and push type, all
 * strings.
 */
package com.dordarix.travel.bean;

import com.android.framewok.base.BaseEntity;

public class MessagesInfoEntity extends BaseEntity {
	public String message_id;
	public String message_type;
	public String info;
	public String content;
	public String order_sn;
	public String create_time;
	public String push_type;
}
