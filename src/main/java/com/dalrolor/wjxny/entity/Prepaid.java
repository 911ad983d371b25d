/*
 * Holds one top-up option; money, discount and state are all Strings.
 */
package com.dalrolor.wjxny.entity;

public class Prepaid {
	/**
	 * money : 100
	 * discount : 5
	 * marketvalue : 00.00
	 * state : 1
	 */
	
	public String money;
	public String discount;
	public String marketvalue;
	public String state;
}
