/*
 * Checks a requested quantity against the server's purchase limit and reports it through two
 * levels of codes, the top-level msg and then data.state. getData stores the listener and starts
 * the request with this object as the callback.
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyNumImpl implements DataModel, OkHttpClientManager.HttpCallback {

	private onDataListener onDataListener;

	@Override
	public void onSuccess(String backMessage, int typecode) {
		Log.e("TAG", "验证数量==" + backMessage);
		switch (typecode) {
		case 1:
			try {

				JSONObject jsonObject = new JSONObject(backMessage);
				String msg = jsonObject.getString("msg");
				Info info = new Info();
				// Success needs msg "1" and state "1"; msg "1" with state "2" reports the limit
				// exceeded, and msg "2" reports a failed answer. Any other value, non-numeric text
				// or missing key calls no listener.
				if (Integer.parseInt(msg) == 1) {
					JSONObject dataObject = jsonObject.getJSONObject("data");
					// state is kept in info.code, so the success listener receives the state
					// string.
					info.code = dataObject.getString("state");
					if (Integer.parseInt(info.code) == 1) {
						onDataListener.onSuccessListener(info, typecode);
					} else if (Integer.parseInt(info.code) == 2) {
						onDataListener.onFailureCodeListener("超出限购数量", typecode);
					} 
				} else if (Integer.parseInt(msg) == 2) {
					onDataListener.onFailureCodeListener("返回失败", typecode);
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
