/*
 * Sends an order-cancel request through OkHttpClientManager and maps data.state to the listener
 * passed to getData. The listener is stored before the request starts, since both callbacks read
 * it. Success carries an empty Info.
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DDcancelImpl implements DataModel,OkHttpClientManager.HttpCallback {
    private onDataListener onDataListener;

    @Override
    public void onSuccess(String result, int code) {
        Log.e("TAG", "取消订单==" + result);
        switch (code) {
            case 1:
                try {
                    JSONObject jo1 = new JSONObject(result);
                    JSONObject jo2 = jo1.getJSONObject("data");
                    String state = jo2.getString("state");
                    // state 1 means success and 2 failure. Other numbers, or keys other than 1,
                    // reach no callback.
                    if (Integer.parseInt(state) == 1) {
                        Info info = new Info();
                        onDataListener.onSuccessListener(info, code);
                    } else if (Integer.parseInt(state) == 2) {
                        onDataListener.onFailureCodeListener("失败", code);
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
    public void onStart(int code) {

    }

    @Override
    public void onFailure(int code) {
        onDataListener.onFailureListener("请求失败了");
    }

    @Override
    public void getData(String url, int code, String json, onDataListener onDataListener) {
        this.onDataListener = onDataListener;
        this.OkHttp()._getOkHttp(url, code, json, this, 5000);
    }

    public OkHttpClientManager OkHttp() {
        return OkHttpClientManager.getInstance();
    }
}
