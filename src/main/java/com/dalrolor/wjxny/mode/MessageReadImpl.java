/*
 * Fetches a single count and returns it in Info.count. getData stores the listener and gives this
 * object to OkHttpClientManager as the callback; onSuccess reads a top-level "msg" status and
 * "data" value, and onFailure reports transport errors.
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReadImpl implements DataModel, OkHttpClientManager.HttpCallback {
    private onDataListener onDataListener;

    @Override
    public void onSuccess(String result, int code) {
        Log.e("TAG", "消息未读==" + result);
        switch (code) {
            case 1:
                try {
                    JSONObject jo1 = new JSONObject(result);
                    String msg = jo1.getString("msg");
                    if (Integer.parseInt(msg) == 1) {
                        Info info = new Info();
                        // The count stays as the raw text of "data", so "data":3 becomes "3"; it
                        // is not checked as a number here.
                        info.count=jo1.getString("data");
                        onDataListener.onSuccessListener(info, code);
                    } else if (Integer.parseInt(msg) == 2) {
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
        OkHttp()._getOkHttp(url, code, json, this, 5000);
    }

    public OkHttpClientManager OkHttp() {
        return OkHttpClientManager.getInstance();
    }
}
