/*
 * Sends a recharge submission and turns data.state in the answer into a listener call. Typecodes 1
 * and 2 are parsed identically, so the caller can tell them apart only by the typecode passed back
 * to the listener. getData stores the listener before starting the request, and every callback
 * uses that one field.
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交充值的回调
 *
 */
public class SubmitImpl implements DataModel, OkHttpClientManager.HttpCallback {

	private onDataListener onDataListener;

	@Override
	public void onSuccess(String backMessage, int typecode) {
		Log.e("TAG", "提交==" + backMessage);
		switch (typecode) {
		case 1:
			try {

				JSONObject jsonObject = new JSONObject(backMessage);
				// No top-level msg is checked here; the outcome depends only on state inside data.
				JSONObject dataObject = jsonObject.getJSONObject("data");
				String state = dataObject.getString("state");
				// state 1 is success, 2 reports a failed recharge and 3 a failed recharge because
				// the order is unpaid. Any other state calls no listener; a non-numeric one or a
				// missing data object is reported as a failed request.
				if (Integer.parseInt(state) == 1) {
					// Success carries an empty Info, so the typecode is all the listener learns.
					Info info = new Info();
					onDataListener.onSuccessListener(info, typecode);
				} else if (Integer.parseInt(state) == 2) {
					onDataListener.onFailureCodeListener("充值失败", typecode);
				} else if (Integer.parseInt(state) == 3) {
					onDataListener.onFailureCodeListener("充值失败，订单未支付", typecode);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				onDataListener.onFailureListener("请求失败了");
			} catch (JSONException e) {
				e.printStackTrace();
				onDataListener.onFailureListener("请求失败了");
			}

			break;
		// Handled exactly like case 1, with the same messages and error paths; any other typecode
		// calls no listener.
		case 2:
			try {

				JSONObject jsonObject = new JSONObject(backMessage);
				JSONObject dataObject = jsonObject.getJSONObject("data");
				String state = dataObject.getString("state");
				if (Integer.parseInt(state) == 1) {
					Info info = new Info();
					onDataListener.onSuccessListener(info, typecode);
				} else if (Integer.parseInt(state) == 2) {
					onDataListener.onFailureCodeListener("充值失败", typecode);
				} else if (Integer.parseInt(state) == 3) {
					onDataListener.onFailureCodeListener("充值失败，订单未支付", typecode);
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
		// Transport failure sends the same message as a parse failure, so the listener cannot tell
		// the two apart.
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
