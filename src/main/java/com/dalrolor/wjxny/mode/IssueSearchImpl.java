/*
 * Fetches a list of issues over HTTP and turns the JSON reply into an Info holding Issue entries.
 * getData stores the caller's listener and passes this object to the OkHttpClientManager singleton
 * as its callback, so the reply later arrives in onSuccess or onFailure, which answer through that
 * stored listener. Only request code 1 is parsed, and only a "msg" of 1 or 2 reaches the listener.
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.entity.Issue;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IssueSearchImpl implements DataModel , OkHttpClientManager.HttpCallback{

    /**
     * Set by getData and read by the callbacks; each new request replaces it, so a reply goes to
     * whichever listener was stored last.
     */
    private onDataListener onDataListener;

    @Override
    public void onSuccess(String result, int code) {
        Log.e("TAG", "问题列表=="+result);
        switch (code){
            case 1:
                try {
                    JSONObject jo1=new JSONObject(result);
                    String msg=jo1.getString("msg");
                    // Expects a body such as
                    // {"msg":"1","data":[{"id":..,"title":..,"create_time":..}]}; a "msg" other
                    // than 1 or 2 calls no listener at all.
                    if (Integer.parseInt(msg)== 1){
                        Info info=new Info();
                        JSONArray ja = jo1.getJSONArray("data");
                        info.issues=new ArrayList<Issue>();
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo2=ja.getJSONObject(i);
                            Issue issue=new Issue();
                            issue.create_time=jo2.getString("create_time");
                            issue.id=jo2.getString("id");
                            issue.title=jo2.getString("title");
                            info.issues.add(issue);
                        }
                        onDataListener.onSuccessListener(info,code);
                    }else if (Integer.parseInt(msg)== 2){
                        onDataListener.onFailureCodeListener("失败",code);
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
        this.onDataListener=onDataListener;
        OkHttp()._getOkHttp(url,code,json,this,5000);
    }

    public OkHttpClientManager OkHttp(){
        return OkHttpClientManager.getInstance();
    }
}
