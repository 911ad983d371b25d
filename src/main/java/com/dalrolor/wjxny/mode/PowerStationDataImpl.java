/*
 * Fetches power station records and converts each JSON entry into a PowerStationData with fourteen
 * text fields, collected in a new Info. getData stores the listener and passes this object to the
 * OkHttpClientManager singleton as the callback; replies come back through onSuccess or onFailure.
 * Parse errors and transport errors both reach onFailureListener with the same message.
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.entity.PowerStationData;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PowerStationDataImpl implements DataModel, OkHttpClientManager.HttpCallback {
    /**
     * Set by getData; each call replaces it, so overlapping requests all report to the last
     * listener stored.
     */
    private onDataListener onDataListener;

    @Override
    public void onSuccess(String result, int code) {
        Log.e("TAG", "电站数据==" + result);
        switch (code) {
            case 1:
                try {
                    JSONObject jo = new JSONObject(result);
                    String msg = jo.getString("msg");
                    // For example {"msg":"1","data":[{...},{...}]} gives two entries in the same
                    // order; an empty array gives an empty list that still counts as success.
                    if (Integer.parseInt(msg) == 1) {
                        Info info = new Info();
                        JSONArray ja = jo.getJSONArray("data");
                        info.powerStationDatas = new ArrayList<PowerStationData>();
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo1 = ja.getJSONObject(i);
                            PowerStationData powerStation = new PowerStationData();

                            // All fourteen fields are required; getString throws on a missing key,
                            // dropping the whole list and reporting a failure. Numbers are kept as
                            // their text, e.g. 5.5 becomes "5.5".
                            powerStation.addtime = jo1.getString("addtime");
                            powerStation.capacity = jo1.getString("capacity");
                            powerStation.currentpower = jo1.getString("currentpower");
                            powerStation.hot = jo1.getString("hot");
                            powerStation.id = jo1.getString("id");
                            powerStation.name = jo1.getString("name");
                            powerStation.optime = jo1.getString("optime");
                            powerStation.s_id = jo1.getString("s_id");
                            powerStation.state = jo1.getString("state");
                            powerStation.thumb = jo1.getString("thumb");
                            powerStation.value_dayincome = jo1.getString("value_dayincome");
                            powerStation.value_edaytotal = jo1.getString("value_edaytotal");
                            powerStation.value_etotal = jo1.getString("value_etotal");
                            powerStation.value_totalincome = jo1.getString("value_totalincome");
                            info.powerStationDatas.add(powerStation);

                        }
                        onDataListener.onSuccessListener(info, code);
                    } else if (Integer.parseInt(msg) == 0) {
                        onDataListener.onFailureCodeListener("失败", code);
                    }
                } catch (NumberFormatException e) {
                    // A non-numeric status such as "msg":"ok" ends here and is reported as a
                    // failure.
                    e.printStackTrace();
                    onDataListener.onFailureListener("请求失败了");
                } catch (JSONException e) {
                    // Covers a body that is not JSON, a missing "msg" or "data", and a non-object
                    // array entry.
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
        this.onDataListener = onDataListener;
        // The listener is stored first so the callback can use it once the reply arrives.
        OkHttp()._getOkHttp(url, code, json, this, 5000);
    }

    public OkHttpClientManager OkHttp() {
        return OkHttpClientManager.getInstance();
    }
}
