/*
 * Fetches the number of orders awaiting payment and hands the count string to the listener in
 * Info.count; getData stores the listener and starts the request with this object as the callback.
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代付款回调
 *
 */
public class TobepaidImpl implements DataModel, OkHttpClientManager.HttpCallback {

	private onDataListener onDataListener;

	@Override
	public void onSuccess(String backMessage, int typecode) {
		Log.e("TAG", "代付款订单==" + backMessage);
		switch (typecode) {
		case 1:
			try {

				JSONObject jsonObject = new JSONObject(backMessage);
				String msg = jsonObject.getString("msg");
				// msg "1" delivers the count and "2" reaches the failure-code listener. Other
				// numbers call nothing, and a non-numeric msg is reported as a failed request.
				if (Integer.parseInt(msg) == 1) {
					Info info = new Info();
					// count is read only when msg is 1. A missing count throws JSONException and
					// the listener is told the request failed.
					info.count = jsonObject.getString("count");

					onDataListener.onSuccessListener(info, typecode);
				} else if (Integer.parseInt(msg) == 2) {
					onDataListener.onFailureCodeListener("失败", typecode);
				} 
			} catch (NumberFormatException e) {
				e.printStackTrace();
				onDataListener.onFailureListener("请求失败了");
			} catch (JSONException e) {
				e.printStackTrace();
				onDataListener.onFailureListener("请求失败了");
			}

			break;
		}
	}

	@Override
	public void onStart(int typecode) {

	}

	@Override
	public void onFailure(int typecode) {
		// Same message as the parse failures above, so the listener sees no difference between a
		// transport failure and a bad answer.
		onDataListener.onFailureListener("请求失败了");
	}

	@Override
	public void getData(String url, int type, String json,
			onDataListener onDataListener) {
		this.onDataListener = onDataListener;
		OkHttp()._getOkHttp(url, type, json, this, 5 * 1000);
	}

	public OkHttpClientManager OkHttp() {
		return OkHttpClientManager.getInstance();
	}

}
