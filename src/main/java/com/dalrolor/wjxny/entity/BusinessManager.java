package com.dalrolor.wjxny.entity;

public class BusinessManager{
	
	public String  name;// :: string 经理名字
	public String  jobnumber;// :: string 经理工号
	/**
	 * Kept as text, so a phone or job number keeps its leading zeros.
	 */
	public String  mobile;// :: string 经理手机
	public String  code;// :: string 微信号
	public String  thumb;// :: string 图片地址
}
