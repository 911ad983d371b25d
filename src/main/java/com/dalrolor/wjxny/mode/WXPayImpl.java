/*
 * Requests the parameters for a WeChat payment and copies the seven returned fields into
 * Info.wxData for the listener; getData stores the listener and starts the request with this
 * object as the callback.
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.entity.WxData;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信交易的回调
 *
 */
public class WXPayImpl implements DataModel, OkHttpClientManager.HttpCallback {

	private onDataListener onDataListener;

	@Override
	public void onSuccess(String backMessage, int typecode) {
		Log.e("TAG", "微信数据==" + backMessage);
		switch (typecode) {
		case 1:
			try {

				JSONObject jsonObject = new JSONObject(backMessage);
				// Here state is a top-level key, not one inside data.
				String state = jsonObject.getString("state");
				// Any numeric state other than "1" goes to the failure-code listener. A
				// non-numeric state throws NumberFormatException out of onSuccess, since only
				// JSONException is caught.
				if (Integer.parseInt(state) == 1) {
					// "data" is read only on success: a failure answer may come without it.
					JSONObject jsonObject2 = jsonObject.getJSONObject("data");
					Info info = new Info();
					info.wxData = new WxData();
					info.wxData.appid = jsonObject2.getString("appid");
					info.wxData.noncestr = jsonObject2.getString("noncestr");
					// The JSON key package is stored in the field packagedata.
					info.wxData.packagedata = jsonObject2.getString("package");
					info.wxData.partnerid = jsonObject2.getString("partnerid");
					info.wxData.prepayid = jsonObject2.getString("prepayid");
					info.wxData.sign = jsonObject2.getString("sign");
					info.wxData.timestamp = jsonObject2.getString("timestamp");

					onDataListener.onSuccessListener(info, typecode);
				} else {
					onDataListener.onFailureCodeListener("失败", typecode);
				}
			} catch (JSONException e) {
				// A missing field, such as timestamp, ends here after the earlier fields were
				// copied, and no listener is called.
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
