/*
 * Loads a list of labels and returns them as Label objects, each holding an id and a title, inside
 * a new Info. getData saves the listener and registers this object as the OkHttpClientManager
 * callback, so the reply comes back through onSuccess or onFailure.
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.entity.Label;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabelImpl implements DataModel, OkHttpClientManager.HttpCallback {
    /**
     * Written by getData, read by the callbacks; a later request replaces it.
     */
    private onDataListener onDataListener;

    @Override
    public void onSuccess(String result, int code) {
        Log.e("TAG", "标签数据==" + result);
        switch (code) {
            case 1:
                try {
                    JSONObject jo1 = new JSONObject(result);
                    String msg = jo1.getString("msg");
                    // getString returns the number 1 as "1", so both "msg":1 and "msg":"1" pass
                    // this check.
                    if (Integer.parseInt(msg) == 1) {
                        Info info = new Info();
                        info.labels = new ArrayList<Label>();
                        JSONArray ja = jo1.getJSONArray("data");
                        // Entries are added in the order the array lists them; an empty array
                        // gives an empty list.
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo2 = ja.getJSONObject(i);
                            Label label = new Label();
                            label.id = jo2.getString("id");
                            label.title = jo2.getString("title");
                            info.labels.add(label);
                        }
                        onDataListener.onSuccessListener(info, code);
                    } else if (Integer.parseInt(msg) == 2) {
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
        OkHttp()._getOkHttp(url, code, json, this, 5000);
    }

    public OkHttpClientManager OkHttp() {
        return OkHttpClientManager.getInstance();
    }
}
