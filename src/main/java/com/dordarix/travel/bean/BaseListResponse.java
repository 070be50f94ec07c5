/*
 * Response whose result is a flat list of T; state checks come from ListResponse.
 */
package com.dordarix.travel.bean;

import java.util.List;

public class BaseListResponse<T> extends ListResponse {
	public List<T> result;
}
