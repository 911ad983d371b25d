/*
 * Sends a verification request and reports data.state to the listener; getData stores the listener
 * and starts the request with this object as the callback.
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationYZMImpl implements DataModel, OkHttpClientManager.HttpCallback {

	private onDataListener onDataListener;

	@Override
	public void onSuccess(String backMessage, int typecode) {
		Log.e("TAG", "验证YZM==" + backMessage);
		switch (typecode) {
		case 1:
			try {

				JSONObject jsonObject = new JSONObject(backMessage);
				// The outcome depends only on data.state: "1" gives success with an empty Info and
				// "2" reaches the failure-code listener. Other values, a non-numeric state or a
				// missing key only print a stack trace and call no listener.
				JSONObject dataObject = jsonObject.getJSONObject("data");
				String state = dataObject.getString("state");
				if (Integer.parseInt(state) == 1) {
					Info info = new Info();
					onDataListener.onSuccessListener(info, typecode);
				} else if (Integer.parseInt(state) == 2) {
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
