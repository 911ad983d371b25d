/*
 * Submits a new address and reports only whether it was accepted, reading "state" from the nested
 * "data" object. getData stores the listener and registers this object with OkHttpClientManager,
 * which answers through onSuccess or onFailure.
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import org.json.JSONException;
import org.json.JSONObject;

public class NewLocationImpl implements DataModel , OkHttpClientManager.HttpCallback{

    private onDataListener onDataListener;

    @Override
    public void onSuccess(String result, int code) {
        Log.e("TAG", "新建地址==" + result);
        switch (code) {
            case 1:
                try {
                    JSONObject jo = new JSONObject(result);
                    JSONObject data = jo.getJSONObject("data");
                    String state = data.getString("state");
                    // The reply carries no payload to keep, so success, for example
                    // {"data":{"state":"1"}}, delivers an empty Info.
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
        // Transport failure with a fixed message.
        onDataListener.onFailureListener("请求失败了");
    }

    @Override
    public void getData(String url, int code, String json, onDataListener onDataListener) {
        this.onDataListener=onDataListener;
        OkHttp()._getOkHttp(url,code,json,this,5000);
    }

    public OkHttpClientManager OkHttp(){
        return OkHttpClientManager.getInstance();
    }
}
