/*
 * Submits a password-recovery request and maps data.state to an outcome. 1 means success with an
 * empty Info, 2 means a generic failure, and 3 means the phone number was not found. The last two
 * go through onFailureCodeListener, and transport errors go to onFailureListener.
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RetrievePasswordImpl implements DataModel, OkHttpClientManager.HttpCallback {
    private onDataListener onDataListener;
    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(String result, int requestCode) {
        Log.e("TAG", "忘记密码===="+result);
        switch (requestCode){
            case 1:
                JSONObject jo = null;
                try {
                    jo = new JSONObject(result);

                    // The status is under "data", not at the top level, so the root object is
                    // replaced by it first.
                    jo=jo.getJSONObject("data");
                    String state = jo.getString("state");
                    if(Integer.parseInt(state)==1){
                        Info info=new Info();
                        // The empty Info means the request was accepted. No fields are returned.
                        onDataListener.onSuccessListener(info,requestCode);
                    }else if(Integer.parseInt(state)==2){
                        onDataListener.onFailureCodeListener("失败",requestCode);
                    }else if(Integer.parseInt(state)==3){
                        onDataListener.onFailureCodeListener("手机号不存在",requestCode);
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
    public void onFailure(int requestCode) {
        // A transport failure uses a fixed message, apart from the state-based messages in
        // onSuccess.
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
