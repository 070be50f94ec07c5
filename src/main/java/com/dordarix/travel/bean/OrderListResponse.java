/*
 * Paged response whose result holds an int total and a list of T.
 */
package com.dordarix.travel.bean;

import java.util.List;

public class OrderListResponse<T> extends ListResponse {
	public Data<T> result;
	public class Data<T> {
		public int total;
		public List<T> list;
	}
}
