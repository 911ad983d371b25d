/*
 * Submits data and tells a listener whether the server accepted it, without returning any payload.
 * getData stores the listener and sends the request through the shared OkHttpClientManager, with
 * this object as the callback. The reply's nested "data" object carries the "state" that decides
 * the outcome.
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import org.json.JSONException;
import org.json.JSONObject;

public class InsureImpl implements DataModel,OkHttpClientManager.HttpCallback {
    /**
     * Holds the latest listener from getData; every callback depends on it being set first.
     */
    private onDataListener onDataListener;
    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(String response, int requestCode) {
        Log.e("TAG","==提交成功=="+response);
        switch (requestCode){
            case  1:
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    JSONObject jsonObject1=jsonObject.getJSONObject("data");
                    String state=jsonObject1.getString("state");
                    // State 1 delivers an empty Info as a bare success signal, and 2 reports a
                    // failure code. Other numbers give no callback.
                    if (Integer.parseInt(state)==1){
                        Info info=new Info();
                        onDataListener.onSuccessListener(info,requestCode);
                    }else if (Integer.parseInt(state)==2){
                        onDataListener.onFailureCodeListener("失败",requestCode);
                    }
                } catch (NumberFormatException e) {
                    // Parse errors, including a missing "data" or "state", are printed only and
                    // never reach the listener.
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int requestCode) {
        onDataListener.onFailureListener("请求失败了");
    }

    @Override
    public void getData(String path, int requestCode, String data, onDataListener onDataListener) {
        this.onDataListener = onDataListener;
        // This object is the callback; only request code 1 is parsed on reply.
        OkHttp()._getOkHttp(path, requestCode, data , InsureImpl.this, 5000);
    }

    public OkHttpClientManager OkHttp() {
        return OkHttpClientManager.getInstance();
    }
}
