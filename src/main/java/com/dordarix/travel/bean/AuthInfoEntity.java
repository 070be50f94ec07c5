/*
 * Carries a single user_type string as a BaseEntity.
 */
package com.dordarix.travel.bean;

import com.android.framewok.base.BaseEntity;

public class AuthInfoEntity extends BaseEntity {
	public String user_type;
}
