package com.dalrolor.wjxny.entity;

public class HomeLocation {
	/**
	 * company : 中国移动
	 * province : 广东省
	 * city : 汕头市
	 * areacode : 075
	 * zip : 515000
	 * card : 移动动感地带卡
	 */
	
	public String company;
	public String province;
	public String city;
	/**
	 * Text keeps areacode "075" intact, while as an int it would become 75.
	 */
	public String areacode;
	public String zip;
	public String card;
}
