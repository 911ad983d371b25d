package com.dalrolor.wjxny.entity;

//标签
public class Label {
 /**
  *                  "id": "28",
  "title": "权利归属问题"
	*/

	public String id;
	/**
	 * id is numeric text such as "28", so parse it before numeric use.
	 */
	public String title;
}
