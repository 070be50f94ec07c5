/*
 * Coordinate pair stored as the doubles x and y.
 */
package com.dordarix.travel.bean;

import com.android.framewok.base.BaseEntity;

public class LatLonEntity extends BaseEntity {
	
	public double x;
	public double y;
}
