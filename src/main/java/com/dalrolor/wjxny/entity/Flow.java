/*
 * Holds one flow entry; amounts such as discount stay Strings.
 */
package com.dalrolor.wjxny.entity;

public class Flow {
	/**
	 * id : 1
	 * money : 10
	 * discount : 9.5
	 * marketvalue : 9.5
	 */
	
	public String id;
	public String money;
	public String discount;
	public String marketvalue;
}
