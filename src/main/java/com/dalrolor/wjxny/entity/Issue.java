package com.dalrolor.wjxny.entity;

public class Issue {
/**
 *                "id": "51",
 "title": "电池组的电压满, 如何处理",
 "create_time": "2018-05-12 11:27:05"
 */
	
	public String id;
	public String title;
	/**
	 * create_time is text in the sample form "2018-05-12 11:27:05".
	 */
	public String create_time;
}
