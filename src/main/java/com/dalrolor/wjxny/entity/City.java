package com.dalrolor.wjxny.entity;

public class City {
	/**
	 * id : 1
	 * up_id : 0
	 * sort : 1
	 * name : 北京
	 */
	
	public String id;
	public String up_id;
	/**
	 * sort is text, so a string comparison puts "10" before "9".
	 */
	public String sort;
	public String name;
}
