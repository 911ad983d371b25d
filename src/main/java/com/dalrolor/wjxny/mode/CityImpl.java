/*
 * Fetches city data and builds two City lists, the full list from data.lists and the hot list from
 * data.hot, and delivers both in one Info. Each entry copies id, name, sort and up_id as strings,
 * in server order. The listener from getData is kept in a field that both onSuccess and onFailure
 * use.
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.City;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityImpl implements DataModel,OkHttpClientManager.HttpCallback {
    private onDataListener onDataListener;
    @Override
    public void onSuccess(String result, int code) {
        Log.e("TAG","城市pop=="+result);
        switch (code){
            case 1:
                try {
                    JSONObject jo1 = new JSONObject(result);
                    String msg = jo1.getString("msg");
                    // The status is the top-level "msg" string parsed as an int, unlike replies
                    // that carry data.state.
                    if(Integer.parseInt(msg) ==1){
                        Info info = new Info();
                        JSONObject jo2 = jo1.getJSONObject("data");
                        // Both lists are created before parsing, so an empty array yields an empty
                        // list rather than null.
                        info.ListCitys = new ArrayList<City>();
                        info.hotCitys = new ArrayList<City>();
                        // A missing array or field throws JSONException, caught below. The
                        // half-filled Info is then dropped and no callback fires.
                        JSONArray ja1 = jo2.getJSONArray("lists");
                        for (int i=0;i<ja1.length();i++){
                            JSONObject jo3 = ja1.getJSONObject(i);
                            City city = new City();
                            city.id = jo3.getString("id");
                            city.name = jo3.getString("name");
                            city.sort = jo3.getString("sort");
                            city.up_id = jo3.getString("up_id");
                            info.ListCitys.add(city);
                        }
                        JSONArray ja2 = jo2.getJSONArray("hot");
                        for (int i=0;i<ja2.length();i++){
                            JSONObject jo4 = ja2.getJSONObject(i);
                            City city = new City();
                            city.id = jo4.getString("id");
                            city.name = jo4.getString("name");
                            city.sort = jo4.getString("sort");
                            city.up_id = jo4.getString("up_id");
                            info.hotCitys.add(city);
                        }
                        // Reached only after both arrays parse fully, so the listener never sees a
                        // partial result.
                        onDataListener.onSuccessListener(info, code);
                    }else if(Integer.parseInt(msg) ==2){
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
