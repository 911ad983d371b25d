package com.dalrolor.wjxny.entity;

import java.io.Serializable;

public class PowerStationData implements Serializable{
	
	/**
	 *   "id": "7",
	 "name": "安阳项目1",
	 "capacity": "0.0120",
	 "thumb": "",
	 "addtime": "2016-07-16 11:05:22",
	 "hot": "1",
	 "state": "1",
	 "s_id": "7",
	 "optime": "2016-08-19 12:00:00",
	 "currentpower": "3340",
	 "value_totalincome": "4568.55",
	 "value_edaytotal": "30.34",
	 "value_dayincome": "890.45",
	 "value_etotal": "2894731
	 */

	public String id;
	public String name;
	public String capacity;
	/**
	 * The sample sends "" rather than null when there is no image.
	 */
	public String thumb;
	public String addtime;
	public String hot;
	public String state;
	public String s_id;
	public String optime;
	public String currentpower;
	/**
	 * Money values like "4568.55" are text, and parsing them to double may not keep them exact.
	 */
	public String value_totalincome;
	public String value_edaytotal;
	public String value_dayincome;
	public String value_etotal;
}
