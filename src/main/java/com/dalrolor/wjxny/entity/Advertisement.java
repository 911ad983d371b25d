package com.dalrolor.wjxny.entity;

/**
 * Every field is text and stays null until set; nothing here sets a default.
 */
public class Advertisement {
	/**
	 * id : 331
	 * app_type : 7
	 * name : 首页轮播图3
	 * app_id : 7
	 */

	public String id;
	public String app_type;
	/**
	 * url and image do not appear in the sample, so they may stay null.
	 */
	public String url;
	public String name;
	public String app_id;
	public String image;
}
