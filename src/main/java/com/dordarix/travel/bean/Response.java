/*
 * Generic single-result response with total, state, message and a result of type T; isSuccess
 * accepts state 1001 or 1002, and isTokenInvalid accepts only 3002.
 */
package com.dordarix.travel.bean;

import com.android.framewok.base.BaseEntity;

public class Response<T> extends BaseEntity {
	
	public int total;
	public int state;
	public String message;
	public T result;
	
	public boolean isSuccess() {
		return (state == 1001|| state == 1002);
	}
	
	public boolean isTokenInvalid() {
		return state == 3002;
	}
}
