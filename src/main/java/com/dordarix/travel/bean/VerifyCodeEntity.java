/*
 * Carries one code string.
 */
package com.dordarix.travel.bean;

import com.android.framewok.base.BaseEntity;

public class VerifyCodeEntity extends BaseEntity{
	public String code;
}
