/*
 * Turns the search endpoint's JSON answer into one Info holding five result groups: projects,
 * station data, goods, news and a list of randomly recommended stations. getData stores the
 * listener and starts the request through OkHttpClientManager with this object as the callback,
 * and onSuccess or onFailure later reports to that stored listener. The listener lives in one
 * field, so getData must run before any callback, and a second getData on the same instance
 * replaces the listener that an earlier request would answer.
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.Goods;
import com.dalrolor.wjxny.entity.GoodsSP;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.entity.News;
import com.dalrolor.wjxny.entity.NewsXW;
import com.dalrolor.wjxny.entity.PowerStation;
import com.dalrolor.wjxny.entity.PowerStationData;
import com.dalrolor.wjxny.entity.ProjectXM;
import com.dalrolor.wjxny.entity.Stationdata;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchTypeImpl implements DataModel, OkHttpClientManager.HttpCallback {

	/**
	 * Set only by getData and read by every callback; it stays null until getData has run.
	 */
	private onDataListener onDataListener;

	@Override
	public void onSuccess(String backMessage, int typecode) {
		Log.e("TAG", "搜索成功：：==" + backMessage);
		// Created before the switch so that the JSONException handler can still deliver it, partly
		// filled.
		Info info = new Info();
		// Only typecode 1 is handled; any other value is logged above and then dropped with no
		// listener call.
		switch (typecode) {
		case 1:
			try {

				JSONObject jsonObject = new JSONObject(backMessage);
				String msg = jsonObject.getString("msg");
				// msg must be a numeric string: "1" leads to full parsing, "2" to the failure-code
				// listener, and any other number, such as "0", reaches no listener.
				if (Integer.parseInt(msg) == 1) {

					// 项目
					JSONObject projectObject = jsonObject.getJSONObject("data");
					
					JSONObject pro = projectObject.getJSONObject("project");
					info.projectXM = new ProjectXM();
					info.projectXM.is_more = pro.getString("is_more");
					
					JSONArray proJa = pro.getJSONArray("lists");
					info.projectXM.powerStations = new ArrayList<PowerStation>();
					
					// Each entry becomes one PowerStation with sixteen string fields; an empty
					// lists array leaves an empty, non-null list.
					for (int j = 0; j < proJa.length(); j++) {
						JSONObject projo = proJa.getJSONObject(j);
						PowerStation powerStation = new PowerStation();
						powerStation.address = projo.getString("address");
						powerStation.addtime = projo.getString("addtime");
						powerStation.area = projo.getString("area");
						powerStation.capacity = projo.getString("capacity");
						powerStation.city = projo.getString("city");
						powerStation.content = projo.getString("content");
						powerStation.description = projo.getString("description");
						powerStation.hot = projo.getString("hot");
						powerStation.id = projo.getString("id");
						powerStation.optime = projo.getString("optime");
						powerStation.progress = projo.getString("progress");
						powerStation.province = projo.getString("province");
						powerStation.s_id = projo.getString("s_id");
						powerStation.state = projo.getString("state");
						powerStation.thumb = projo.getString("thumb");
						powerStation.title = projo.getString("title");
						info.projectXM.powerStations.add(powerStation);
					}
					
					//  电站数据
					JSONObject sta = projectObject.getJSONObject("stationdata");
					info.stationdata = new Stationdata();
					info.stationdata.is_more = sta.getString("is_more");
					JSONArray staJa = sta.getJSONArray("lists");
					info.stationdata.datas = new ArrayList<PowerStationData>();

					// Station data entries have their own keys, with name instead of title and
					// four value_ fields, all kept as strings.
					for (int j = 0; j < staJa.length(); j++) {
						JSONObject stalo = staJa.getJSONObject(j);
						PowerStationData powerStation = new PowerStationData();

						powerStation.addtime = stalo.getString("addtime");
						powerStation.capacity = stalo.getString("capacity");
						powerStation.currentpower = stalo
								.getString("currentpower");
						powerStation.hot = stalo.getString("hot");
						powerStation.id = stalo.getString("id");
						powerStation.name = stalo.getString("name");
						powerStation.optime = stalo.getString("optime");
						powerStation.s_id = stalo.getString("s_id");
						powerStation.state = stalo.getString("state");
						powerStation.thumb = stalo.getString("thumb");
						powerStation.value_dayincome = stalo
								.getString("value_dayincome");
						powerStation.value_edaytotal = stalo
								.getString("value_edaytotal");
						powerStation.value_etotal = stalo
								.getString("value_etotal");
						powerStation.value_totalincome = stalo
								.getString("value_totalincome");

						info.stationdata.datas.add(powerStation);
					}
					
					// 商品
					JSONObject goo = projectObject.getJSONObject("goods");
					info.goodsSP = new GoodsSP();
					info.goodsSP.is_more = goo.getString("is_more");
					JSONArray gooJa = goo.getJSONArray("lists");
					info.goodsSP.goods = new ArrayList<Goods>();

					// Each goods entry copies twelve keys; money and costprice stay strings and
					// are not converted here.
					for (int j = 0; j < gooJa.length(); j++) {
						JSONObject goolo = gooJa.getJSONObject(j);
						Goods goods = new Goods();

						goods.addtime = goolo.getString("addtime");
						goods.content = goolo.getString("content");
						goods.expressfee = goolo
								.getString("expressfee");
						goods.id = goolo.getString("id");
						goods.money = goolo.getString("money");
						goods.optime = goolo.getString("optime");
						goods.rec = goolo.getString("rec");
						goods.state = goolo.getString("state");
						goods.thumb = goolo.getString("thumb");
						goods.title = goolo.getString("title");
						goods.volume = goolo.getString("volume");
						goods.costprice = goolo.getString("costprice");

						info.goodsSP.goods.add(goods);
					}
					
					// 资讯
					JSONObject news = projectObject.getJSONObject("news");
					info.newsXW = new NewsXW();
					info.newsXW.is_more = news.getString("is_more");

					// The list exists before lists is read, so if lists is missing, newsXW still
					// holds an empty list when the handler below delivers info.
					info.newsXW.list = new ArrayList<News>();
					JSONArray newsJa = news.getJSONArray("lists");
					for (int j = 0; j < newsJa.length(); j++) {
						JSONObject newslo = newsJa.getJSONObject(j);
						News newsItem = new News();
						newsItem.id = newslo.getString("id");
						newsItem.create_time = newslo
								.getString("create_time");
						newsItem.info = newslo.getString("info");
						newsItem.onclick = newslo.getString("onclick");
						newsItem.rec = newslo.getString("rec");
						newsItem.thumb = newslo.getString("thumb");
						newsItem.title = newslo.getString("title");
						info.newsXW.list.add(newsItem);
					}

					
					// 随机推荐的电站
					JSONObject rand = projectObject.getJSONObject("rand");
					// Same sixteen keys as the project list; the result goes to
					// info.powerStations, the field the JSONException handler resets.
					info.powerStations = new ArrayList<PowerStation>();
					JSONArray randJa = rand.getJSONArray("lists");
					for (int j = 0; j < randJa.length(); j++) {
						JSONObject randlo = randJa.getJSONObject(j);
						PowerStation powerStation = new PowerStation();
						powerStation.address = randlo.getString("address");
						powerStation.addtime = randlo.getString("addtime");
						powerStation.area = randlo.getString("area");
						powerStation.capacity = randlo.getString("capacity");
						powerStation.city = randlo.getString("city");
						powerStation.content = randlo.getString("content");
						powerStation.description = randlo
								.getString("description");
						powerStation.hot = randlo.getString("hot");
						powerStation.id = randlo.getString("id");
						powerStation.optime = randlo.getString("optime");
						powerStation.progress = randlo.getString("progress");
						powerStation.province = randlo.getString("province");
						powerStation.s_id = randlo.getString("s_id");
						powerStation.state = randlo.getString("state");
						powerStation.thumb = randlo.getString("thumb");
						powerStation.title = randlo.getString("title");
						info.powerStations.add(powerStation);
					}

					// Reached only when all five sections parsed; the listener receives every
					// group at once.
					onDataListener.onSuccessListener(info, typecode);
				} else if (Integer.parseInt(msg) == 2) {
					onDataListener.onFailureCodeListener("失败", typecode);
				} 
			} catch (NumberFormatException e) {
				e.printStackTrace();
				// A non-numeric msg ends here with no listener call, so the caller gets neither
				// success nor failure.
				Log.e("TAG", "NumberFormatException");
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("TAG", "JSONException");
				// A missing key or a malformed body is still reported as success. Sections parsed
				// before the exception stay filled: if news lacks lists, projectXM, stationdata
				// and goodsSP are complete, newsXW holds an empty list and powerStations is this
				// fresh empty list. A body that is not JSON leaves every group null except
				// powerStations.
				info.powerStations = new ArrayList<PowerStation>();
				onDataListener.onSuccessListener(info, typecode);
			}

			break;
		}
	}

	@Override
	public void onStart(int typecode) {

	}

	@Override
	public void onFailure(int typecode) {
		// Transport failure is reported with a fixed message and without the typecode.
		onDataListener.onFailureListener("请求失败了");
	}

	@Override
	public void getData(String url, int type, String json,
			onDataListener onDataListener) {
		this.onDataListener = onDataListener;
		// Passes this object as the callback and 5 * 1000, that is 5000, as the last argument; the
		// answer arrives later in onSuccess or onFailure.
		OkHttp()._getOkHttp(url, type, json, this, 5 * 1000);

	}

	/**
	 * Fetches the manager through OkHttpClientManager.getInstance on every call.
	 */
	public OkHttpClientManager OkHttp() {
		return OkHttpClientManager.getInstance();
	}
}
