/*
 * Fetches a list of flow packages over HTTP and turns the JSON reply into an Info holding Flow
 * objects for a listener. getData stores the listener and starts the request through the shared
 * OkHttpClientManager instance, with this object as the callback. The reply then comes back
 * through onSuccess or onFailure, which report to whichever listener was stored last. Only request
 * code 1 is parsed, and the top-level "msg" field decides between delivering the list and
 * reporting a failure code.
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.Flow;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlowDefaultImpl implements DataModel,OkHttpClientManager.HttpCallback {
    /**
     * Set by each getData call and read by both callbacks, so getData must run before any reply
     * arrives. A second request started before the first replies replaces the listener for both
     * replies.
     */
    private onDataListener onDataListener;
    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(String response, int requestCode) {
        Log.e("TAG","默认流量：："+response);
        switch (requestCode){
            case  1:
                try {
                    JSONObject jsonObject1=new JSONObject(response);
                    String msg=jsonObject1.getString("msg");
                    // "msg" 1 builds the list from the top-level "data" array and 2 reports a
                    // failure code. Any other number produces no callback.
                    if (Integer.parseInt(msg)==1){
                        Info info=new Info();
                        info.flows =new ArrayList<Flow>();
                        JSONArray jsonArray=jsonObject1.getJSONArray("data");
                        // An empty "data" array still reaches the success listener, with an empty
                        // flows list.
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject=jsonArray.getJSONObject(i);
                            Flow flow=new Flow();
                            flow.discount=jsonObject.getString("discount");
                            flow.id=jsonObject.getString("id");
                            flow.marketvalue=jsonObject.getString("marketvalue");
                            flow.money=jsonObject.getString("money");
                            info.flows.add(flow);
                        }
                        onDataListener.onSuccessListener(info,requestCode);
                    }else if (Integer.parseInt(msg)==2){
                        onDataListener.onFailureCodeListener("失败",requestCode);
                    }
                } catch (NumberFormatException e) {
                    // Here a parse error is only printed, so a malformed reply leaves the listener
                    // without any callback.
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
        // Transport failures reach the listener without the requestCode, unlike the failure-code
        // path.
        onDataListener.onFailureListener("请求失败了");
    }

    @Override
    public void getData(String path, int requestCode, String data, onDataListener onDataListener) {
        this.onDataListener = onDataListener;
        // Passes this object as the callback, so the reply arrives in onSuccess or onFailure with
        // the same requestCode; 5000 is passed through unchanged.
        OkHttp()._getOkHttp(path, requestCode, data , FlowDefaultImpl.this, 5000);
    }

    public OkHttpClientManager OkHttp() {
        return OkHttpClientManager.getInstance();
    }
}
