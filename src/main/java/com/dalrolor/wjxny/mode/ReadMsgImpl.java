/*
 * Sends a request and reports only whether the server accepted it. A data.state of 1 passes an
 * empty Info to onSuccessListener, and 2 goes to onFailureCodeListener. A non-numeric state, a
 * JSON error or a transport failure goes to onFailureListener.
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadMsgImpl implements DataModel, OkHttpClientManager.HttpCallback {
    /**
     * The callbacks read this listener, and only getData sets it.
     */
    private onDataListener onDataListener;

    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(String result, int requestCode) {
        Log.e("TAG", "读取消息=="+result);
        switch (requestCode){
            case 1:
                JSONObject jo= null;
                try {
                    jo = new JSONObject(result);
                    // Status is read from data.state. A reply without a "data" object, or without
                    // a numeric state, is reported as a failure.
                    jo=jo.getJSONObject("data");
                    String state = jo.getString("state");
                    if(Integer.parseInt(state)==1){
                        Info info=new Info();
                        // The Info carries no fields. The callback itself is the result.
                        onDataListener.onSuccessListener(info,requestCode);
                    }else if(Integer.parseInt(state)==2){
                        onDataListener.onFailureCodeListener("失败",requestCode);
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
    public void onFailure(int requestCode) {
        // Uses the same text as the parse-error path, so the caller sees one failure message for
        // both cases.
        onDataListener.onFailureListener("请求失败了");
    }

    @Override
    public void getData(String url, int flag, String str, onDataListener onDataListener) {
        this.onDataListener=onDataListener;
        OkHttp()._getOkHttp(url,flag,str,this,5000);
    }

    public OkHttpClientManager OkHttp() {
        return OkHttpClientManager.getInstance();
    }
}
