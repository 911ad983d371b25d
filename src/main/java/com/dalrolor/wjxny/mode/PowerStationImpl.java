/*
 * Fetches the power-station project list over HTTP and turns the JSON reply into an Info holding
 * two lists of PowerStation records. getData stores the listener and passes the request to the
 * shared OkHttpClientManager instance, with this object as the callback. The manager then calls
 * onSuccess or onFailure. onSuccess fills powerStations from "data" and ps_remen from "rand", then
 * reports through the stored listener. The listener field is overwritten on every getData call, so
 * a reply goes to whichever listener was set last.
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

public class PowerStationImpl implements DataModel, OkHttpClientManager.HttpCallback {
    /**
     * Every callback reports to this listener. getData sets it, and the callbacks read it when the
     * reply arrives, so getData has to run before any callback fires.
     */
    private onDataListener onDataListener;
    /**
     * Left empty, so the listener hears nothing when a request starts.
     */
    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(String result, int requestCode) {
        Log.e("TAG","电站项目=="+result);
        // Only request code 1 is parsed. A reply with any other code is logged and then skipped.
        switch (requestCode){
            case 1:
                JSONObject jo=null;
                try {
                    jo = new JSONObject(result);
                    // getString also accepts a numeric msg, so "msg":1 and "msg":"1" both give "1"
                    // here. A non-numeric value makes parseInt throw, and the failure is reported.
                    String msg = jo.getString("msg");
                    // Status 1 builds both lists. Status 0 goes to onFailureCodeListener instead
                    // of onFailureListener, which keeps a server refusal apart from an unreadable
                    // reply.
                    if(Integer.parseInt(msg)==1){
                        Info info=new Info();
                        // Every field below is read with getString, so one missing key in any
                        // entry aborts the whole parse and a failure is reported instead.
                        JSONArray ja = jo.getJSONArray("data");
                        // The list exists before the loop, so an empty "data" array still yields
                        // an empty list rather than null.
                        info.powerStations=new ArrayList<>();
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo1 = ja.getJSONObject(i);
                            PowerStation powerStation=new PowerStation();
                            powerStation.address=jo1.getString("address");
                            powerStation.addtime=jo1.getString("addtime");
                            powerStation.area=jo1.getString("area");
                            powerStation.capacity=jo1.getString("capacity");
                            powerStation.city=jo1.getString("city");
                            powerStation.content=jo1.getString("content");
                            powerStation.description=jo1.getString("description");
                            powerStation.hot=jo1.getString("hot");
                            powerStation.id=jo1.getString("id");
                            powerStation.optime=jo1.getString("optime");
                            powerStation.progress=jo1.getString("progress");
                            powerStation.province=jo1.getString("province");
                            powerStation.s_id=jo1.getString("s_id");
                            powerStation.state=jo1.getString("state");
                            powerStation.thumb=jo1.getString("thumb");
                            powerStation.title=jo1.getString("title");
                            // Entries are added in the same order as the server's array.
                            info.powerStations.add(powerStation);
                        }
                        // "rand" is parsed with the same sixteen keys as "data" but into the
                        // separate ps_remen list. Both arrays must be present for the success
                        // callback to run.
                        JSONArray ja1 = jo.getJSONArray("rand");
                        info.ps_remen=new ArrayList<>();
                        for (int i = 0; i < ja1.length(); i++) {
                            JSONObject jo1 = ja1.getJSONObject(i);
                            PowerStation powerStation=new PowerStation();
                            powerStation.address=jo1.getString("address");
                            powerStation.addtime=jo1.getString("addtime");
                            powerStation.area=jo1.getString("area");
                            powerStation.capacity=jo1.getString("capacity");
                            powerStation.city=jo1.getString("city");
                            powerStation.content=jo1.getString("content");
                            powerStation.description=jo1.getString("description");
                            powerStation.hot=jo1.getString("hot");
                            powerStation.id=jo1.getString("id");
                            powerStation.optime=jo1.getString("optime");
                            powerStation.progress=jo1.getString("progress");
                            powerStation.province=jo1.getString("province");
                            powerStation.s_id=jo1.getString("s_id");
                            powerStation.state=jo1.getString("state");
                            powerStation.thumb=jo1.getString("thumb");
                            powerStation.title=jo1.getString("title");
                            info.ps_remen.add(powerStation);
                        }
                        // The listener is called only after both arrays parse, so it never
                        // receives a half-filled Info.
                        onDataListener.onSuccessListener(info,requestCode);
                    }else if(Integer.parseInt(msg)==0){
                        onDataListener.onFailureCodeListener("失败",requestCode);
                    }

                } catch (NumberFormatException e) {
                    // A parse error or number error sends the same text that onFailure sends for a
                    // transport error, so the caller cannot tell these cases apart.
                    e.printStackTrace();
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
        // The HTTP manager calls this when the request itself fails. The requestCode is not passed
        // on.
        onDataListener.onFailureListener("请求失败了");
    }

    @Override
    public void getData(String url, int flag, String str, onDataListener onDataListener) {
        // The listener is stored before the request starts because the reply callbacks read it
        // from this field.
        this.onDataListener=onDataListener;
        OkHttp()._getOkHttp(url,flag,str,this,5000);
    }

    /**
     * Fetches the shared OkHttpClientManager instance on each call instead of keeping it in a
     * field.
     */
    public OkHttpClientManager OkHttp() {
        return OkHttpClientManager.getInstance();
    }
}
