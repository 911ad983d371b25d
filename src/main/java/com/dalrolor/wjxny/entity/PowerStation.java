package com.dalrolor.wjxny.entity;

import java.io.Serializable;

public class PowerStation implements Serializable{

	/**
	 *      "id": "34",
	 "title": "越南太阳能支架",
	 "description": "designicon,iconfont",
	 "addtime": "2016-08-10 18:00:04",
	 "hot": "1",
	 "state": "1",
	 "content": "CSS君给大家发个福利，前两天一直在户外搜集了大量的小图标，找个机会就放了出来，正好赶上年后，都放在Github上了。请笑纳。 教程 &hellip;",
	 "optime": "2016-08-20 12:00:00",
	 "s_id": "1",
	 "province": "北京市",
	 "city": "北京市",
	 "area": "朝阳区",
	 "progress": "70%",
	 "capacity": "2996"
	 */

	public String id;
	public String title;
	public String description;
	/**
	 * thumb and address are not in the sample and may stay null.
	 */
	public String thumb;
	public String addtime;
	public String hot;
	public String state;
	public String content;
	public String optime;
	public String s_id;
	public String province;
	public String city;
	public String area;
	public String address;
	/**
	 * progress carries a percent sign, as in "70%", so strip it before parsing or parsing throws.
	 */
	public String progress;
	public String capacity;
}
