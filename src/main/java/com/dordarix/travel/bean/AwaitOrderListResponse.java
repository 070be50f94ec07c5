/*
 * Generic list response whose result nests a list object; that object splits items of type T into
 * all, south, north, east and west lists, with an int total.
 */
package com.dordarix.travel.bean;

import java.util.List;

public class AwaitOrderListResponse<T> extends ListResponse {
	
	public AwaitOrderEntity<T> result;
	public class AwaitOrderEntity<T> {
		
		public RegionLists<T> list;
		
		public class RegionLists<T> {
			
			public int total;
			public List<T> all;
			public List<T> south;
			public List<T> north;
			public List<T> east;
			public List<T> west;
		}
	}
}
