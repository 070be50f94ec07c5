/*
 * Push payload with an int push_type, a message type, a user id and an order number; it is not a
 * BaseEntity, and toString prints every field with the string values quoted.
 */
package com.dordarix.travel.bean;

public class JPushMessage {

	public int push_type;
	public String message_type;
	public String user_id;
	public String order_sn;

	@Override
	public String toString() {
		return "JPushMessage{" +
				"push_type=" + push_type +
				", message_type='" + message_type + '\'' +
				", user_id='" + user_id + '\'' +
				", order_sn='" + order_sn + '\'' +
				'}';
	}
}
