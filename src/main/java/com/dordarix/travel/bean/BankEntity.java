/*
 * Pairs a bank code with its bank name.
 */
package com.dordarix.travel.bean;

import com.android.framewok.base.BaseEntity;

public class BankEntity extends BaseEntity {
	public String bankCode;
	public String bankName;
}
