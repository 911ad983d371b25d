package com.dalrolor.wjxny.entity;

public class HotSS {
	
	/**
	 * Documented as int but held as String, so parse it before numeric use.
	 */
	public String id;// :: int 服务商id
	public String name;// :: string 服务商名称
	public String onclick;// :: string 热点产品名称
}
