/*
 * Sends a request and passes on its yes/no outcome from "data.state": 1 reaches onSuccessListener
 * with an empty Info, 2 reaches onFailureCodeListener. getData stores the listener and hands this
 * object to OkHttpClientManager as the callback.
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneExistsImpl implements DataModel , OkHttpClientManager.HttpCallback{

    private onDataListener onDataListener;

    @Override
    public void onSuccess(String result, int code) {
        Log.e("TAG", "是否存在==" + result);
        switch (code) {
            case 1:
                try {
                    JSONObject jo = new JSONObject(result);
                    JSONObject data = jo.getJSONObject("data");
                    String state = data.getString("state");
                    // Any other state value, for example 0, produces no callback.
                    if (Integer.parseInt(state) == 1) {
                        Info info = new Info();
                        onDataListener.onSuccessListener(info, code);
                    } else if (Integer.parseInt(state) == 2) {
                        onDataListener.onFailureCodeListener("注册失败", code);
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
        // Called for transport failures rather than for state 2.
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
