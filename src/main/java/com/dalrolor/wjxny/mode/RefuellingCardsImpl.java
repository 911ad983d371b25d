/*
 * Fetches the list of refuelling-card packages. Each entry of "data" becomes a RefuellingCards
 * with discount, month, packagename and info, and all of them are collected in
 * Info.refuellingCards. msg 1 delivers the list through onSuccessListener and msg 2 reports 失败
 * through onFailureCodeListener. A transport error reaches onFailureListener.
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.entity.RefuellingCards;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefuellingCardsImpl implements DataModel, OkHttpClientManager.HttpCallback {
    private onDataListener onDataListener;
    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(String result, int requestCode) {
        Log.e("TAG", "加油卡套餐=="+result);
        switch (requestCode){
            case 1:
                JSONObject jo = null;
                try {
                    jo = new JSONObject(result);
                    String msg = jo.getString("msg");
                    if(Integer.parseInt(msg)==1){
                        Info info=new Info();
                        JSONArray data = jo.getJSONArray("data");
                        // The list is created before the loop, so an empty array still yields an
                        // empty list.
                        info.refuellingCards=new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            RefuellingCards refuellingCards=new RefuellingCards();
                            // If any entry lacks one of the four keys, a JSONException stops the
                            // whole parse and no partial list is sent.
                            JSONObject jo1 = data.getJSONObject(i);
                            refuellingCards.discount=jo1.getString("discount");
                            refuellingCards.month=jo1.getString("month");
                            refuellingCards.packagename=jo1.getString("packagename");
                            refuellingCards.info=jo1.getString("info");
                            info.refuellingCards.add(refuellingCards);
                        }
                        // The listener is called once, after every entry has been added.
                        onDataListener.onSuccessListener(info,requestCode);
                    }else if(Integer.parseInt(msg)==2){
                        onDataListener.onFailureCodeListener("失败",requestCode);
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
    public void onFailure(int requestCode) {
        // A transport failure maps to a fixed message, and the requestCode is dropped.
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
