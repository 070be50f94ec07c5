/*
 * Wraps one picture address, which the constructor sets.
 */
package com.dordarix.travel.bean;

import com.android.framewok.base.BaseEntity;

public class Inspection extends BaseEntity {
	public String pic_url;

	public Inspection(String pic_url) {
		super();
		this.pic_url = pic_url;
	}
}
