/*
 * Places an order through OkHttpClientManager and, when data.state is 1, returns the order number
 * and id from data.lists in an Info. The listener from getData is stored before the request
 * starts, because both callbacks read it.
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CommodityOrdersImpl implements DataModel,OkHttpClientManager.HttpCallback {
    private onDataListener onDataListener;

    @Override
    public void onSuccess(String result, int code) {
        Log.e("TAG", "商品下单==" + result);
        switch (code) {
            case 1:
                try {
                    JSONObject jo1 = new JSONObject(result);
                    JSONObject jo2 = jo1.getJSONObject("data");
                    String state = jo2.getString("state");
                    if (Integer.parseInt(state) == 1) {
                        Info info = new Info();
                        // number and order_id are copied here. order_id goes into info.code, which
                        // is separate from the request key passed to onSuccessListener.
                        JSONObject jo3 = jo2.getJSONObject("lists");
                        info.number = jo3.getString("number");
                        info.code = jo3.getString("order_id");
                        onDataListener.onSuccessListener(info, code);
                    } else if (Integer.parseInt(state) == 2) {
                        onDataListener.onFailureCodeListener("失败", code);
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
    public void onStart(int code) {

    }

    @Override
    public void onFailure(int code) {
        onDataListener.onFailureListener("请求失败了");
    }

    @Override
    public void getData(String url, int code, String json, onDataListener onDataListener) {
        this.onDataListener = onDataListener;
        this.OkHttp()._getOkHttp(url, code, json, this, 5000);
    }

    public OkHttpClientManager OkHttp() {
        return OkHttpClientManager.getInstance();
    }
}
