/*
 * Sends an investment request and passes the returned "mobile" string to a listener in an Info.
 * getData stores the listener and starts the request through the shared OkHttpClientManager, with
 * this object as the callback. The reply nests the value as data.lists.mobile, and data.state
 * decides the outcome.
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import org.json.JSONException;
import org.json.JSONObject;

public class InvestmentImpl implements DataModel,OkHttpClientManager.HttpCallback {
    /**
     * Overwritten by each getData call and read by every callback, so overlapping requests report
     * to the latest listener.
     */
    private onDataListener onDataListener;
    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(String response, int requestCode) {
        Log.e("TAG","我要投资=="+response);
        switch (requestCode){
            case  1:
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    JSONObject jsonObject1=jsonObject.getJSONObject("data");
                    String state=jsonObject1.getString("state");
                    // State 1 reads the nested mobile value and 2 reports a failure code; other
                    // numbers produce no callback.
                    if (Integer.parseInt(state)==1){
                        Info info=new Info();
                        // Here "lists" is read as an object, not an array. Any other shape throws
                        // JSONException.
                        JSONObject jsonObject2=jsonObject1.getJSONObject("lists");
                        info.mobile=jsonObject2.getString("mobile");
                        onDataListener.onSuccessListener(info,requestCode);
                    }else if (Integer.parseInt(state)==2){
                        onDataListener.onFailureCodeListener("失败",requestCode);
                    }
                } catch (NumberFormatException e) {
                    // A parse error is only printed, leaving the listener without a callback.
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
        // This object is the callback; the same requestCode returns in onSuccess.
        OkHttp()._getOkHttp(path, requestCode, data , InvestmentImpl.this, 5000);
    }

    public OkHttpClientManager OkHttp() {
        return OkHttpClientManager.getInstance();
    }
}
