/*
 * Serializable record for one news item; every field, even the numeric-looking rec and onclick, is
 * a String.
 */
package com.dalrolor.wjxny.entity;

import java.io.Serializable;

public class News implements Serializable{
	/**
	 *  "id":"5",
	 "title":"艾比28",
	 "info":"简介信息",
	 "thumb":"http://localhost/public/images/thumb/cc6cc9385ef7d45b4f175c4124d83101.png",
	 "rec":"0",
	 "onclick":"1001",
	 "create_time":"2016",
	 */

	public String id;
	public String title;
	public String info;
	public String thumb;
	public String rec;
	public String onclick;
	public String create_time;
}
