/*
 * Message with title, content and date strings.
 */
package com.dordarix.travel.bean;

import com.android.framewok.base.BaseEntity;

public class SystemMessagesEntity extends BaseEntity {
	public String title;
	public String content;
	public String date;
}
