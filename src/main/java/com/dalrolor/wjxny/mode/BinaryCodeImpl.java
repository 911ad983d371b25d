/*
 * Sends a request through the shared OkHttpClientManager and turns the JSON reply into an Info
 * holding data.android for the listener given to getData. getData stores the listener before
 * starting the request, because onSuccess and onFailure both read that field. A second getData on
 * the same instance replaces the listener for any reply still pending. Transport failures arrive
 * through onFailure and become onFailureListener.
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BinaryCodeImpl implements DataModel,OkHttpClientManager.HttpCallback{
    private onDataListener onDataListener;
    @Override
    public void onSuccess(String result, int code) {
        Log.e("TAG","二维码=="+result);
        // Only request key 1 is parsed; replies for any other key are logged and dropped.
        switch (code){
            case 1:
                try {
                    JSONObject jo1 = new JSONObject(result);
                    String msg = jo1.getString("msg");
                    // The status comes from the top-level "msg" string: 1 passes data.android on
                    // as info.content, and 2 reports failure. Other values reach no listener
                    // callback; non-numeric text or malformed JSON report failure.
                    if(Integer.parseInt(msg) ==1){
                        Info info = new Info();
                        JSONObject jo2 = jo1.getJSONObject("data");
                        info.content = jo2.getString("android");
                        onDataListener.onSuccessListener(info, code);
                    }else if(Integer.parseInt(msg) ==2){
                        onDataListener.onFailureCodeListener("失败", code);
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
        onDataListener.onFailureListener("请求失败了");
    }

    @Override
    public void getData(String url, int code, String json, onDataListener onDataListener) {
        this.onDataListener=onDataListener;
        // Passes this object as the callback, so the reply returns to onSuccess or onFailure with
        // the same code.
        this.OkHttp()._getOkHttp(url,code,json,this,5000);
    }

    public OkHttpClientManager OkHttp(){
        return OkHttpClientManager.getInstance();
    }
}
