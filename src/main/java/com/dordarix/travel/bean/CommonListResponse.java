/*
 * Paged response whose result holds an int total, a list of T, and the total_amount and
 * status_lists strings.
 */
package com.dordarix.travel.bean;

import java.util.List;

public class CommonListResponse<T> extends ListResponse {
	public Data<T> result;
	public class Data<T> {
		public int total;
		public List<T> list;
		public String total_amount;
		public String status_lists;
	}
}
