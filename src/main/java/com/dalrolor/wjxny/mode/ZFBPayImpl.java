/*
 * Sends one request through the shared OkHttpClientManager and turns the JSON reply into calls on
 * a DataModel listener. getData must run first, because it stores the listener that onSuccess and
 * onFailure later call. The object itself is passed as the HTTP callback.
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ZFBPayImpl implements DataModel, OkHttpClientManager.HttpCallback {



    private onDataListener onDataListener;


    @Override
    public void onStart(int type) {
    }

    @Override
    public void onSuccess(String body, int type) {
        Log.e("TAG","支付宝数据=="+body);
        switch (type){

            case 1:

                try {
                    JSONObject jsonObject = new JSONObject(body);

                    // For type 1, a "state" of "1" yields an Info holding the "text" field and a
                    // state of "2" reports a coded failure. Any other state, or a parse error,
                    // produces no callback at all.
                    String status = jsonObject.getString("state");
                    if (Integer.parseInt(status) == 1) {//成功
                        Info info = new Info();
                        info.content = jsonObject.getString("text");
                        onDataListener.onSuccessListener(info, type);
                    } else if (Integer.parseInt(status) == 2) {//失败
                        onDataListener.onFailureCodeListener("失败", type);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                default:
                    break;
        }
    }

    @Override
    public void onFailure(int type) {
        // Every transport failure reports the same fixed message, whatever the type.
        onDataListener.onFailureListener("请求失败了");
    }

    @Override
    public void getData(String url, int code, String body, onDataListener onDataListener) {
        this.onDataListener = onDataListener;
        OkHttp()._getOkHttp(url, code, body, this,5000);
    }


    public OkHttpClientManager OkHttp() {
        return OkHttpClientManager.getInstance();
    }

}
