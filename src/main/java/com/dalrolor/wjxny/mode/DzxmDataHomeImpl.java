/*
 * Fetches power-station data and turns each element of the top-level "data" array into a
 * PowerStationData, delivered as one list in an Info. Fourteen fields are copied as strings in
 * server order. The listener passed to getData is stored before the request starts; onSuccess uses
 * it for parsed replies and onFailure for transport errors.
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

public class DzxmDataHomeImpl implements DataModel,OkHttpClientManager.HttpCallback{
    private onDataListener onDataListener;
    @Override
    public void onSuccess(String result, int code) {
        Log.e("TAG","电站数据推荐=="+result);
        switch (code){
            case 1:
                try {
                    JSONObject jo1 = new JSONObject(result);
                    String msg = jo1.getString("msg");
                    // Here success is msg 1 and failure is msg 0, not 2 as in the models that read
                    // data.state.
                    if(Integer.parseInt(msg) ==1){
                        Info info = new Info();
                        // "data" is an array here, not an object, so a reply whose data is an
                        // object throws JSONException and reaches no callback.
                        JSONArray ja1 = jo1.getJSONArray("data");
                        info.powerStationDatas = new ArrayList<PowerStationData>();
                        // Every listed field must be present in each element. One missing key
                        // aborts the whole list, and the listener hears nothing.
                        for (int i=0;i<ja1.length();i++){
                            JSONObject jo2 = ja1.getJSONObject(i);
                            PowerStationData powerStation = new PowerStationData();
                            powerStation.addtime = jo2.getString("addtime");
                            powerStation.capacity = jo2.getString("capacity");
                            powerStation.currentpower = jo2.getString("currentpower");
                            powerStation.hot = jo2.getString("hot");
                            powerStation.id = jo2.getString("id");
                            powerStation.name = jo2.getString("name");
                            powerStation.optime = jo2.getString("optime");
                            powerStation.s_id = jo2.getString("s_id");
                            powerStation.state = jo2.getString("state");
                            powerStation.thumb = jo2.getString("thumb");
                            powerStation.value_dayincome = jo2.getString("value_dayincome");
                            powerStation.value_edaytotal = jo2.getString("value_edaytotal");
                            powerStation.value_etotal = jo2.getString("value_etotal");
                            powerStation.value_totalincome = jo2.getString("value_totalincome");
                            info.powerStationDatas.add(powerStation);
                        }
                        // Reached only after every element parses, so the listener never gets a
                        // partial list. An empty array gives an empty list.
                        onDataListener.onSuccessListener(info, code);
                    }else if(Integer.parseInt(msg) ==0){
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
        this.onDataListener=onDataListener;
        this.OkHttp()._getOkHttp(url,code,json,this,5000);
    }
    public OkHttpClientManager OkHttp(){
        return OkHttpClientManager.getInstance();
    }
}
