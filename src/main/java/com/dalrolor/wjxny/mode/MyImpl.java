/*
 * Loads the current user's profile into a User inside Info, reading "state" and "lists" from the
 * nested "data" object. getData stores the listener and passes this object to OkHttpClientManager
 * as the callback. Every parse error is reported through onFailureListener with the same text as a
 * transport failure, so callers cannot tell the two apart.
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.entity.User;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MyImpl implements DataModel , OkHttpClientManager.HttpCallback{

    /**
     * Written by getData and used by all callbacks; the last request's listener wins.
     */
    private onDataListener onDataListener;

    @Override
    public void onSuccess(String result, int code) {
        // The response holds the user's password and mobile number, so it is not logged.
        Log.e("TAG", "我的信息==" + code);
        // Request codes other than 1 fall through with no callback.
        switch (code) {
            case 1:
                try {
                    JSONObject jo = new JSONObject(result);
                    // Status is "state" inside "data"; without "data" the parse aborts and failure
                    // is reported.
                    JSONObject data = jo.getJSONObject("data");
                    String state = data.getString("state");
                    // "state" 2 leads to onFailureCodeListener; any other number, for example 0,
                    // produces no callback.
                    if (Integer.parseInt(state) == 1) {
                        Info info = new Info();
                        JSONObject lists = data.getJSONObject("lists");
                        info.user = new User();
                        // Each of the nine fields must be present, or failure is reported.
                        info.user.addtime = lists.getString("addtime");
                        info.user.id = lists.getString("id");
                        info.user.manager_id = lists.getString("manager_id");
                        info.user.mobile = lists.getString("mobile");
                        info.user.nickname = lists.getString("nickname");
                        info.user.optime = lists.getString("optime");
                        info.user.password = lists.getString("password");
                        info.user.thumb = lists.getString("thumb");
                        info.user.username = lists.getString("username");

                        onDataListener.onSuccessListener(info, code);
                    } else if (Integer.parseInt(state) == 2) {
                        onDataListener.onFailureCodeListener("请求失败", code);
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
    public void onStart(int code) {

    }

    @Override
    public void onFailure(int code) {
        // Network-level failure, reported the same way as a parse error.
        onDataListener.onFailureListener("请求失败了");
    }

    @Override
    public void getData(String url, int code, String json, onDataListener onDataListener) {
        this.onDataListener=onDataListener;
        // The stored listener must be set before the reply arrives, which this order ensures.
        OkHttp()._getOkHttp(url,code,json,this,5000);
    }

    public OkHttpClientManager OkHttp(){
        return OkHttpClientManager.getInstance();
    }
}
