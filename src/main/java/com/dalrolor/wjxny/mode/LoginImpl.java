/*
 * Sends a login request and builds a User from the reply. Unlike the list models, the status is
 * "state" nested inside "data", and the user fields sit under "data.lists". getData stores the
 * listener and registers this object with the OkHttpClientManager singleton, which calls back into
 * onSuccess or onFailure.
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.entity.User;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginImpl implements DataModel , OkHttpClientManager.HttpCallback{

    /**
     * Replaced on each getData call, so the last listener stored gets the reply.
     */
    private onDataListener onDataListener;

    @Override
    public void onSuccess(String result, int code) {
        // The response holds the user's password and mobile number, so it is not logged.
        Log.e("TAG", "我的登录=="+code);
        // Request codes other than 1 are ignored and produce no callback.
        switch (code){
            case 1:
                try {
                    JSONObject jo=new JSONObject(result);
                    JSONObject data =jo.getJSONObject("data");
                    String state=data.getString("state");
                    // For example {"data":{"state":"1","lists":{...}}} gives success and
                    // "state":"2" gives onFailureCodeListener; any other number calls nothing.
                    if (Integer.parseInt(state)== 1){
                        Info info=new Info();
                        JSONObject lists = data.getJSONObject("lists");
                        info.user=new User();
                        // All nine keys of "lists" are required; a missing one throws
                        // JSONException, which is only printed, so the caller hears nothing.
                        info.user.addtime=lists.getString("addtime");
                        info.user.id=lists.getString("id");
                        info.user.manager_id=lists.getString("manager_id");
                        info.user.mobile=lists.getString("mobile");
                        info.user.nickname=lists.getString("nickname");
                        info.user.optime=lists.getString("optime");
                        info.user.password=lists.getString("password");
                        info.user.thumb=lists.getString("thumb");
                        info.user.username=lists.getString("username");

                        onDataListener.onSuccessListener(info,code);
                    }else if (Integer.parseInt(state)== 2){
                        onDataListener.onFailureCodeListener("注册失败",code);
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
        // Fires for transport failures, with one fixed message regardless of code.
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
