package com.dalrolor.wjxny.entity;

public class Insurance {
	/**
	 * "id":"7",
	 "catname":"测试分类（新增分类的名称）",
	 "description":"测试合作     描述",
	 "thumb":" http://localhost/public/images/thumb/13b3e12d70c5a6c965de1a326cf44db0.jpg",
	 "links":"http://www.baidu.com"
	 */
 
	public String id;
	public String catname;
	public String description;
	/**
	 * The sample thumb starts with a space, so trim it before using it as a URL.
	 */
	public String thumb;
	public String links;
}
