/*
 * Requests flow packages and converts the reply into an Info whose flows list goes to a listener.
 * The status and the list sit inside a nested "data" object, as "state" and "lists", not at the
 * top level. getData records the listener and hands this object to the shared OkHttpClientManager
 * as the callback, so onSuccess and onFailure report to the most recently stored listener. Both
 * caught parse exceptions, like a transport failure, end in onFailureListener.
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

public class FlowImpl implements DataModel,OkHttpClientManager.HttpCallback {
    /**
     * Overwritten by every getData call and used by all three outcome paths. If two requests
     * overlap, both replies go to the later listener.
     */
    private onDataListener onDataListener;
    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(String response, int requestCode) {
        Log.e("TAG","流量套餐=="+response);
        // Only request code 1 is handled; a reply for any other code is dropped with no callback.
        switch (requestCode){
            case  1:
                try {
                    JSONObject josnObject=new JSONObject(response);
                    // A missing "data" object throws JSONException, which the listener hears of as
                    // a failed request.
                    JSONObject jsonObject=josnObject.getJSONObject("data");
                    String state=jsonObject.getString("state");
                    // "state" 1 delivers the list and 2 reports failure. Any other number produces no
                    // callback; a non-numeric string is reported as a failed request.
                    if (Integer.parseInt(state)==1){
                        Info info=new Info();
                        info.flows =new ArrayList<Flow>();
                        JSONArray jsonArray=jsonObject.getJSONArray("lists");
                        // Each element needs all four keys. One missing key throws JSONException,
                        // the partly built list is dropped, and failure is reported instead.
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject1=jsonArray.getJSONObject(i);
                            Flow flow=new Flow();
                            flow.discount=jsonObject1.getString("discount");
                            flow.id=jsonObject1.getString("id");
                            flow.marketvalue=jsonObject1.getString("marketvalue");
                            flow.money=jsonObject1.getString("money");
                            info.flows.add(flow);
                        }
                        // The Info carries only flows. Other Info fields keep whatever defaults
                        // the Info class gives them.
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
        // The same message is used for parse errors, so the listener cannot tell a network failure
        // from a bad reply.
        onDataListener.onFailureListener("请求失败了");
    }

    @Override
    public void getData(String path, int requestCode, String data, onDataListener onDataListener) {
        this.onDataListener = onDataListener;
        // Registers this object as the callback; the requestCode given here comes back in
        // onSuccess and selects the parsing branch.
        OkHttp()._getOkHttp(path, requestCode, data , FlowImpl.this, 5000);
    }

    public OkHttpClientManager OkHttp() {
        return OkHttpClientManager.getInstance();
    }
}
