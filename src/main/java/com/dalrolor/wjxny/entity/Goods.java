package com.dalrolor.wjxny.entity;

import java.io.Serializable;

public class Goods implements Serializable{

	/**
	 *     "id": "1",
	 "title": "名酒大赏 ：茅台封坛酒",
	 "content": "测试内容",
	 "addtime": "2016-07-27 12:00:00",
	 "rec": "1",
	 "state": "1",
	 "volume": "0",
	 "optime": "2016-08-01 13:59:18",
	 "thumb": "http://localhost/public/images/thumb/a00c399eee3f6f52d875e6128bdda553.png",
	 "money": "19999.00",
	 "costprice": "20000.00",
	 "expressfee": "10.00"
	 */

	public String id;
	public String title;
	public String content;
	/**
	 * Times follow the sample form "yyyy-MM-dd HH:mm:ss".
	 */
	public String addtime;
	public String rec;
	public String state;
	public String volume;
	public String optime;
	public String thumb;
	/**
	 * Prices are text like "19999.00". As strings, "9.00" sorts after it, so parse them before
	 * comparing.
	 */
	public String money;
	public String costprice;
	public String expressfee;
}
