/*
 * Fetches the user's business manager and fills a BusinessManager with five text fields. getData
 * stores the listener and registers this object with OkHttpClientManager, whose replies come back
 * through onSuccess or onFailure. Once "msg" has been read, a later JSON error is still turned
 * into a callback keyed on that status.
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.BusinessManager;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBusinessManagerImpl implements DataModel , OkHttpClientManager.HttpCallback{

    /**
     * Set by getData; each new request replaces it.
     */
    private onDataListener onDataListener;

    @Override
    public void onSuccess(String result, int code) {
        Log.e("TAG", "我的业务经理==" + result);
        // Declared outside the try so the JSONException handler can still see the status read
        // before a parse error.
        String msg = null;
        switch (code) {
            case 1:
                try {
                    JSONObject jo1 = new JSONObject(result);
                    msg = jo1.getString("msg");
                    // For example
                    // {"msg":"1","data":{"code":..,"jobnumber":..,"mobile":..,"name":..,"thumb":..}}
                    // fills all five fields before success is reported.
                    if (Integer.parseInt(msg) == 1) {
                        Info info = new Info();
                        JSONObject jo = jo1.getJSONObject("data");
                        info.businessManager = new BusinessManager();
                        info.businessManager.code = jo.getString("code");
                        info.businessManager.jobnumber = jo.getString("jobnumber");
                        info.businessManager.mobile = jo.getString("mobile");
                        info.businessManager.name = jo.getString("name");
                        info.businessManager.thumb = jo.getString("thumb");

                        onDataListener.onSuccessListener(info, code);
                    } else if (Integer.parseInt(msg) == 2) {
                        onDataListener.onFailureCodeListener("失败", code);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    // "msg" is not a number, so it cannot be read as a status either
                    onDataListener.onFailureListener("请求失败了");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // "msg" was never read when the body itself is not valid JSON
                    if (msg == null) {
                        break;
                    }
                    // msg is numeric here, since a non-numeric one goes to the
                    // NumberFormatException handler instead; for example "msg":"1" with "data"
                    // missing or lacking "name" gives success with a fresh Info on which
                    // businessManager is not set here, so callers must allow for that.
                    if (Integer.parseInt(msg) == 1) {
                        Info info = new Info();
                        onDataListener.onSuccessListener(info, code);
                    } else if (Integer.parseInt(msg) == 2) {
                        onDataListener.onFailureCodeListener("空失败", code);
                    }
                }
                break;
        }
    }

    @Override
    public void onStart(int code) {

    }

    @Override
    public void onFailure(int code) {
        // Transport failures use the same message as the NumberFormatException path.
        onDataListener.onFailureListener("请求失败了");
    }

    @Override
    public void getData(String url, int code, String json, onDataListener onDataListener) {
        this.onDataListener=onDataListener;
        OkHttp()._getOkHttp(url,code,json,this,5000);
    }

    public OkHttpClientManager OkHttp(){
        return OkHttpClientManager.getInstance();
    }
}
