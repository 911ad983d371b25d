package com.dalrolor.wjxny.entity;

import java.io.Serializable;

public class HFOrderModifiers implements Serializable{
	/**
	 *id : 19
	 number : 0.01
	 money : 100
	 facevalue : 100
	 price : 9500
	 month :00
	 r_explain : 大金额(延期三个月)
	 s_explain : 大金额(延期三个月)
	 */
	
	public String id;
	public String number;
	public String money;
	public String facevalue;
	public String price;
	/**
	 * Text keeps month "00" intact, while parsing it as a number gives 0.
	 */
	public String month;
	public String r_explain;
	public String s_explain;
}
