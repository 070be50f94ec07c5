/*
 * Base class for list responses: isSuccess is true only when state is 1001 or 1002, and
 * isTokenInvalid is true only at 3002.
 */
package com.dordarix.travel.bean;

public class ListResponse {
	
	public int state;
	
	public boolean isSuccess() {
		return (state == 1001|| state == 1002);
	}
	
	public boolean isTokenInvalid() {
		return state == 3002;
	}
}
