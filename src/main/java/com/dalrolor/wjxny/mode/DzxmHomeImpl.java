/*
 * Fetches power-station projects and turns each element of the top-level "data" array into a
 * PowerStation with sixteen string fields, such as address, progress and title. The list goes to
 * the listener in one Info. The listener from getData is stored before the request starts, since
 * onSuccess and onFailure both read it. Only request key 1 is parsed.
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.entity.PowerStation;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DzxmHomeImpl implements DataModel, OkHttpClientManager.HttpCallback {
    private onDataListener onDataListener;

    @Override
    public void onSuccess(String result, int code) {
        Log.e("TAG", "电站项目推荐==" + result);
        switch (code) {
            case 1:
                try {
                    JSONObject jo1 = new JSONObject(result);
                    String msg = jo1.getString("msg");
                    // Success is msg 1 and failure msg 0, matching DzxmDataHomeImpl rather than
                    // the data.state models.
                    if (Integer.parseInt(msg) == 1) {
                        Info info = new Info();
                        JSONArray ja1 = jo1.getJSONArray("data");
                        // Created before the loop, so an empty array yields an empty list, not
                        // null.
                        info.powerStations = new ArrayList<PowerStation>();
                        // Each element must hold all sixteen keys; one missing key throws
                        // JSONException, drops the whole list and fires no callback.
                        for (int i = 0; i < ja1.length(); i++) {
                            JSONObject jo2 = ja1.getJSONObject(i);
                            PowerStation powerStation = new PowerStation();
                            powerStation.address = jo2.getString("address");
                            powerStation.addtime = jo2.getString("addtime");
                            powerStation.area = jo2.getString("area");
                            powerStation.capacity = jo2.getString("capacity");
                            powerStation.city = jo2.getString("city");
                            powerStation.content = jo2.getString("content");
                            powerStation.description = jo2.getString("description");
                            powerStation.hot = jo2.getString("hot");
                            powerStation.id = jo2.getString("id");
                            powerStation.optime = jo2.getString("optime");
                            powerStation.progress = jo2.getString("progress");
                            powerStation.province = jo2.getString("province");
                            powerStation.s_id = jo2.getString("s_id");
                            powerStation.state = jo2.getString("state");
                            powerStation.thumb = jo2.getString("thumb");
                           powerStation.title = jo2.getString("title");
                            info.powerStations.add(powerStation);
                        }
                        // Reached only after every element parses, so the listener never sees a
                        // partial list.
                        onDataListener.onSuccessListener(info, code);
                    } else if (Integer.parseInt(msg) ==0) {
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
