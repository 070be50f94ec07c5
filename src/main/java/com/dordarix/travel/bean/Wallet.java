/*
 * Wallet totals, with the amount as a string and the coupon count as an int.
 */
package com.dordarix.travel.bean;

public class Wallet {
	public String total_amount;
	public int number_coupon;
}
