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

/**
 * Model for the search request. One response becomes an Info with five sections: projects, station
 * data, goods, news and randomly recommended stations.
 */
public class SearchTypeImpl implements DataModel, OkHttpClientManager.HttpCallback {

	private onDataListener onDataListener;

	@Override
	public void onSuccess(String backMessage, int typecode) {
		Log.e("TAG", "搜索成功：：==" + backMessage);
		// Created before the switch so the JSONException handler can still pass on the sections
		// that were filled before the parse failed.
		Info info = new Info();
		// Only typecode 1 is parsed. Any other code ends without a listener call.
		switch (typecode) {
		case 1:
			try {

				JSONObject jsonObject = new JSONObject(backMessage);
				String msg = jsonObject.getString("msg");
				// msg must be a decimal integer, otherwise the NumberFormatException handler only
				// logs and no listener is called. Values other than 1 and 2 are also ignored.
				if (Integer.parseInt(msg) == 1) {

					// 项目
					JSONObject projectObject = jsonObject.getJSONObject("data");
					
					// Each getString/getJSONObject here throws JSONException when its key is
					// missing, so one absent field in any section stops the parse of every later
					// section.
					JSONObject pro = projectObject.getJSONObject("project");
					info.projectXM = new ProjectXM();
					info.projectXM.is_more = pro.getString("is_more");
					
					JSONArray proJa = pro.getJSONArray("lists");
					// A new list for each response. An empty "lists" array leaves it empty, not
					// null.
					info.projectXM.powerStations = new ArrayList<PowerStation>();
					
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
					JSONObject str = projectObject.getJSONObject("stationdata");
					info.stationdata = new Stationdata();
					info.stationdata.is_more = str.getString("is_more");
					JSONArray strJa = str.getJSONArray("lists");
					info.stationdata.datas = new ArrayList<PowerStationData>();

					for (int j = 0; j < strJa.length(); j++) {
						JSONObject strlo = strJa.getJSONObject(j);
						PowerStationData powerStation = new PowerStationData();

						powerStation.addtime = strlo.getString("addtime");
						powerStation.capacity = strlo.getString("capacity");
						powerStation.currentpower = strlo
								.getString("currentpower");
						powerStation.hot = strlo.getString("hot");
						powerStation.id = strlo.getString("id");
						powerStation.name = strlo.getString("name");
						powerStation.optime = strlo.getString("optime");
						powerStation.s_id = strlo.getString("s_id");
						powerStation.state = strlo.getString("state");
						powerStation.thumb = strlo.getString("thumb");
						powerStation.value_dayincome = strlo
								.getString("value_dayincome");
						powerStation.value_edaytotal = strlo
								.getString("value_edaytotal");
						powerStation.value_etotal = strlo
								.getString("value_etotal");
						powerStation.value_totalincome = strlo
								.getString("value_totalincome");

						info.stationdata.datas.add(powerStation);
					}
					
					// 商品
					JSONObject goo = projectObject.getJSONObject("goods");
					info.goodsSP = new GoodsSP();
					info.goodsSP.is_more = goo.getString("is_more");
					JSONArray gooJa = goo.getJSONArray("lists");
					info.goodsSP.goods = new ArrayList<Goods>();

					for (int j = 0; j < gooJa.length(); j++) {
						JSONObject goolo = gooJa.getJSONObject(j);
						Goods powerStation = new Goods();

						powerStation.addtime = goolo.getString("addtime");
						powerStation.content = goolo.getString("content");
						powerStation.expressfee = goolo
								.getString("expressfee");
						powerStation.id = goolo.getString("id");
						powerStation.money = goolo.getString("money");
						powerStation.optime = goolo.getString("optime");
						powerStation.rec = goolo.getString("rec");
						powerStation.state = goolo.getString("state");
						powerStation.thumb = goolo.getString("thumb");
						powerStation.title = goolo.getString("title");
						powerStation.volume = goolo.getString("volume");
						powerStation.costprice = goolo.getString("costprice");

						info.goodsSP.goods.add(powerStation);
					}
					
					// 资讯
					JSONObject news = projectObject.getJSONObject("news");
					info.newsXW = new NewsXW();
					info.newsXW.is_more = news.getString("is_more");

					info.newsXW.list = new ArrayList<News>();
					JSONArray newsJa = news.getJSONArray("lists");
					for (int j = 0; j < newsJa.length(); j++) {
						JSONObject newslo = newsJa.getJSONObject(j);
						News powerStation = new News();
						powerStation.id = newslo.getString("id");
						powerStation.create_time = newslo
								.getString("create_time");
						powerStation.info = newslo.getString("info");
						powerStation.onclick = newslo.getString("onclick");
						powerStation.rec = newslo.getString("rec");
						powerStation.thumb = newslo.getString("thumb");
						powerStation.title = newslo.getString("title");
						info.newsXW.list.add(powerStation);
					}

					
					// 随机推荐的电站
					JSONObject rand = projectObject.getJSONObject("rand");
					// Random recommendations go into info.powerStations, apart from projectXM,
					// which holds the matched projects.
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

					// Reached only after all five sections parsed without error.
					onDataListener.onSuccessListener(info, typecode);
				} else if (Integer.parseInt(msg) == 2) {
					onDataListener.onFailureCodeListener("失败", typecode);
				} 
			} catch (NumberFormatException e) {
				e.printStackTrace();
				Log.e("TAG", "NumberFormatException");
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("TAG", "JSONException");
				// A parse error still reports success. Sections parsed before the error stay set,
				// later ones keep whatever a new Info holds, and powerStations is replaced by an
				// empty list, dropping any recommendations already added.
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
		// Reports the same fixed message whatever the typecode.
		onDataListener.onFailureListener("请求失败了");
	}

	@Override
	public void getData(String url, int type, String json,
			onDataListener onDataListener) {
		// The listener is kept in a field for the later callbacks. A second getData on the same
		// instance replaces it, so every pending response reports to the newest listener.
		this.onDataListener = onDataListener;
		OkHttp()._getOkHttp(url, type, json, this, 5 * 1000);

	}

	public OkHttpClientManager OkHttp() {
		return OkHttpClientManager.getInstance();
	}
}
