/*
 * Requests the news list and turns each JSON entry into a News object inside a new Info. getData
 * keeps the listener and hands this instance to the shared OkHttpClientManager as the HTTP
 * callback, so onSuccess and onFailure later report through that listener. Parsing runs only for
 * request code 1; a "msg" of 1 yields the list and 2 yields a failure code.
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.entity.News;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JournalismImpl implements DataModel, OkHttpClientManager.HttpCallback {
    /**
     * Overwritten on every getData call; the callbacks always use the most recently stored
     * listener.
     */
    private onDataListener onDataListener;

    @Override
    public void onSuccess(String result, int code) {
        Log.e("TAG", "新闻列表==" + result);
        switch (code) {
            case 1:
                try {
                    JSONObject jo1 = new JSONObject(result);
                    String msg = jo1.getString("msg");
                    if (Integer.parseInt(msg) == 1) {
                        Info info = new Info();
                        info.news = new ArrayList<News>();
                        JSONArray ja = jo1.getJSONArray("data");
                        // A "data" of [] still counts as success and delivers an empty news list.
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo2 = ja.getJSONObject(i);
                            News news = new News();
                            // All seven keys are required in every entry; one missing key throws
                            // JSONException, the whole list is dropped, and the listener is not
                            // called.
                            news.id = jo2.getString("id");
                            news.create_time = jo2.getString("create_time");
                            news.info = jo2.getString("info");
                            news.onclick = jo2.getString("onclick");
                            news.rec = jo2.getString("rec");
                            news.thumb = jo2.getString("thumb");
                            news.title = jo2.getString("title");
                            info.news.add(news);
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
        // Transport failures get one fixed message whatever the request code.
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
