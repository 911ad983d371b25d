/*
 * Looks up the regional details of a number and hands them to a listener as a HomeLocation inside
 * an Info. getData saves the listener and sends the request through the shared
 * OkHttpClientManager, with this object receiving the reply. The reply nests twice: the outer
 * "data" object carries "state", and its own "data" object carries the six location fields. Parse
 * errors and transport failures are both reported through onFailureListener.
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.HomeLocation;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeLocationImpl implements DataModel,OkHttpClientManager.HttpCallback {
    /**
     * Replaced on each getData call and read by every callback, so getData must come first.
     */
    private onDataListener onDataListener;
    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(String response, int requestCode) {
        Log.e("TAG","归属地查询=="+response);
        switch (requestCode){
            case  1:
                try {
                    JSONObject josnObject=new JSONObject(response);
                    // The outer "data" object holds both the status and the inner record; without
                    // it, JSONException leads to a failure report.
                    JSONObject jsonObject=josnObject.getJSONObject("data");
                    String state=jsonObject.getString("state");
                    // State 1 reads the inner record and 2 reports a failure code. Any other
                    // number gives no callback, and non-numeric text reports failure.
                    if (Integer.parseInt(state)==1){
                        Info info=new Info();
                        JSONObject jsonObject1=jsonObject.getJSONObject("data");
                        info.homeLocation=new HomeLocation();
                        // All six keys are required. A missing one throws JSONException before the
                        // success listener is called, so a partial record is never delivered.
                        info.homeLocation.areacode=jsonObject1.getString("areacode");
                        info.homeLocation.card=jsonObject1.getString("card");
                        info.homeLocation.city=jsonObject1.getString("city");
                        info.homeLocation.company=jsonObject1.getString("company");
                        info.homeLocation.province=jsonObject1.getString("province");
                        info.homeLocation.zip=jsonObject1.getString("zip");
                        onDataListener.onSuccessListener(info,requestCode);
                    }else if (Integer.parseInt(state)==2){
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
            default:
                break;
        }
    }

    @Override
    public void onFailure(int requestCode) {
        // Logs the failed lookup before notifying the listener, which is the only difference from
        // the other failure paths.
        Log.e("TAG","归属地查询==请求失败");
        onDataListener.onFailureListener("请求失败了");
    }

    @Override
    public void getData(String path, int requestCode, String data, onDataListener onDataListener) {
        this.onDataListener = onDataListener;
        // This object is the callback; only request code 1 is later parsed in onSuccess.
        OkHttp()._getOkHttp(path, requestCode, data , HomeLocationImpl.this, 5000);
    }

    public OkHttpClientManager OkHttp() {
        return OkHttpClientManager.getInstance();
    }
}
