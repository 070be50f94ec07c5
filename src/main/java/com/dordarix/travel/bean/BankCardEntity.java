/*
 * Bank card record whose card code, bank id, bank, card type, bind id and relation id are all
 * strings.
 */
package com.dordarix.travel.bean;

import com.android.framewok.base.BaseEntity;

public class BankCardEntity extends BaseEntity {
	public String card_code;
	public String bank_id;
	public String card_type;
	public String bank;
	public String bind_id;
	public String relation_id;
}
