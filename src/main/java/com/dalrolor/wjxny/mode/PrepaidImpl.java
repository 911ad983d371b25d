/*
 * Fetches the prepaid top-up price list and hands it to a listener as Info.prepaids. getData
 * records the listener and sends the request through the OkHttpClientManager instance, with this
 * object as the callback. onSuccess turns each entry of "data" into a Prepaid and reports through
 * that listener.
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.entity.Prepaid;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrepaidImpl implements DataModel, OkHttpClientManager.HttpCallback {
    private onDataListener onDataListener;
    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(String result, int requestCode) {
        Log.e("TAG", "话费列表=="+result);
        // Only request code 1 is parsed. Any other code skips parsing and calls no listener.
        switch (requestCode){
            case 1:
                JSONObject jo = null;
                try {
                    jo = new JSONObject(result);
                    String msg = jo.getString("msg");
                    // msg 1 means success and builds the list. Here the server-side failure code
                    // is msg 2, not the 0 that PowerStationImpl checks for.
                    if(Integer.parseInt(msg)==1){
                        Info info=new Info();
                        // The list is created before parsing, so an empty "data" array still gives
                        // an empty list, not null.
                        info.prepaids=new ArrayList<>();
                        JSONArray data = jo.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject dataJO = data.getJSONObject(i);
                            Prepaid prepaid=new Prepaid();
                            // All four fields are required. A missing one in any entry aborts the
                            // parse, reported to the listener as a failed request.
                            prepaid.discount=dataJO.getString("discount");
                            prepaid.marketvalue=dataJO.getString("marketvalue");
                            prepaid.money=dataJO.getString("money");
                            prepaid.state=dataJO.getString("state");
                            // Prepaid entries keep the order of the server's array.
                            info.prepaids.add(prepaid);
                        }
                        onDataListener.onSuccessListener(info,requestCode);
                    }else if(Integer.parseInt(msg)==2){
                        onDataListener.onFailureCodeListener("失败",requestCode);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    // Number and JSON errors send the same message as a transport failure in
                    // onFailure.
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
