package com.dalrolor.wjxny.entity;

public class ShoppingData {
	/**
	 *     "data_id": "10",
	 "sid": "trxs098du",
	 "mid": "qt199146",
	 "pic": "",
	 "name": "商品名称-testdd002",
	 "gg": "测试的商品规格修改1",
	 "xg": "测试的商品型钢1",
	 "price": "10.00",
	 "num": "1",
	 "expressfee": "10.00"
	 */

	public String data_id;// :: int 数据id
	/**
	 * Ids like "trxs098du" contain letters, so they cannot be parsed as numbers.
	 */
	public String  sid;// :: string 订单id
	public String  mid;// :: string 用户id
	/**
	 * The sample sends "" when there is no picture.
	 */
	public String  pic;// :: string 商品图片
	public String  name;// :: string 商品名称
	public String  gg;// :: string 商品规格
	public String  xg;
	public String  price;// :: string 商品原价
	public String  num;// :: string 购买数量
	public String  expressfee;// :: string 快递费用
}
