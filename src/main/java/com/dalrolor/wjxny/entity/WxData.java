/*
 * Holds payment fields as Strings; the sample's package key cannot be a Java field name, because
 * package is a keyword.
 */
package com.dalrolor.wjxny.entity;

/**
 * "wxData":{
 "package":"Sign=WXPay",
 "timestamp":"1493174421"
 }
 */
public class WxData {

	public String appid;
	public String partnerid;
	public String prepayid;
	public String packagedata;
	public String noncestr;
	public String timestamp;
	public String sign;
}
