package com.dalrolor.wjxny.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Any field may be null, since nothing here sets a default. Java serialization fails if a field of
 * a non-Serializable type, such as User or City, is non-null.
 */
public class Info implements Serializable{

	/**
	 * "code":"1",
	 * "msg":"操作成功",
	 */

	public String code;
	/**
	 * The sample pairs code "1" with a success message.
	 */
	public String msg;
	public String content;
	public String info_data;
	public String title;
	public String src;
	public User user;// :: Object 用户信息对象
	public HFOrderModifiers orderModifiers;// :: Object 订单
	public HomeLocation homeLocation;// :: Object 归属地信息对象
	public WxData wxData;// :: Object 微信支付所需数据
	public List<City> hotCitys;// :: Object 推荐城市列表
	public List<News> news;// :: Object 新闻公告列表
	public ProjectXM projectXM;// :: Object 电站项目管理对象
	public List<Label> labels;// :: Object 问题标签列表
	public List<Issue> issues;// :: Object 问题情报列表
	public NewsXW newsXW;// :: Object 新闻信息
	public Stationdata stationdata;// :: Object 电站数据监控对象
	public List<PowerStation> powerStations;
	public List<PowerStationData> powerStationDatas;//:: Object 项目概况
	public List<RefuellingCards> refuellingCards;//:: Object 加油卡信息
	public List<Flow> flows;//:: Object 流量充值信息列表
	public List<Prepaid> prepaids;//:: Object 话费充值信息列表
	public List<Advertisement> advertisements;
	public BusinessManager businessManager;
	public List<PowerStation> ps_remen;
	public List<Insurance> insurances;
	public GoodsSP goodsSP;
	public List<Goods> goods;
	public List<City> ListCitys;
	public List<HotSS> hotSSs;
	public String number;
	public String count;
	public String mobile;
}
