/*
 * Fetches the service telephone answer and hands its data string to the listener in Info.msg;
 * getData stores the listener and starts the request with this object as the callback.
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceTelImpl implements DataModel, OkHttpClientManager.HttpCallback {

	private onDataListener onDataListener;

	@Override
	public void onSuccess(String backMessage, int typecode) {
		Log.e("TAG", "客服电话==" + backMessage);
		switch (typecode) {
		case 1:
			try {

				JSONObject jsonObject = new JSONObject(backMessage);
				String msg = jsonObject.getString("msg");
				// msg "1" delivers data as a string and "2" reaches the failure-code listener;
				// other numbers, a non-numeric msg or a missing key only print a stack trace and
				// call no listener.
				if (Integer.parseInt(msg) == 1) {
					Info info = new Info();
					info.msg = jsonObject.getString("data");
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
		// Transport failure, reported without the typecode.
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
