/*
 * Fetches the carousel entries and delivers them to the listener as a list of Advertisement
 * objects in Info. getData stores the listener and starts the request with this object as the
 * callback, and onSuccess or onFailure later replies to that listener.
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.Advertisement;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlideshowImpl implements DataModel, OkHttpClientManager.HttpCallback {

	private onDataListener onDataListener;

	@Override
	public void onSuccess(String backMessage, int typecode) {
		Log.e("TAG", "轮播图==" + backMessage);
		switch (typecode) {
		case 1:
			try {

				JSONObject jsonObject = new JSONObject(backMessage);
				String msg = jsonObject.getString("msg");
				// Only msg "1" builds the list and "2" reports a failure code. Any other number, a
				// non-numeric msg or a JSON error leads to no listener call.
				if (Integer.parseInt(msg) == 1) {
					Info info = new Info();
					info.advertisements = new ArrayList<Advertisement>();
					JSONArray ja = jsonObject.getJSONArray("data");
					// Each array item gives id, image and url. An empty data array delivers an
					// empty list, while one item missing a key aborts the whole list and nothing
					// is delivered.
					for (int j = 0; j < ja.length(); j++) {
						Advertisement advertisement = new Advertisement();
						JSONObject jo = ja.getJSONObject(j);
						advertisement.id = jo.getString("id");
						advertisement.image = jo.getString("image");
						advertisement.url = jo.getString("url");
						info.advertisements.add(advertisement);
					}

					onDataListener.onSuccessListener(info, typecode);
				} else if (Integer.parseInt(msg) == 2) {
					onDataListener.onFailureCodeListener("失败", typecode);
				} 
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		}
	}

	@Override
	public void onStart(int typecode) {

	}

	@Override
	public void onFailure(int typecode) {
		onDataListener.onFailureListener("请求失败了");
	}

	@Override
	public void getData(String url, int type, String json, onDataListener onDataListener) {
		this.onDataListener = onDataListener;
		OkHttp()._getOkHttp(url, type, json, this, 5 * 1000);
	}

	public OkHttpClientManager OkHttp() {
		return OkHttpClientManager.getInstance();
	}

}
