/*
 * Carries one int code.
 */
package com.dordarix.travel.bean;

import com.android.framewok.base.BaseEntity;

public class SecretlyEntity extends BaseEntity {
	public int code;

}
