/*
 * Places a refuelling-card recharge order and returns the order details. onSuccess reads the
 * status from data.state. On 1 it copies eight fields of data.lists into a new HFOrderModifiers
 * and keeps the whole raw reply in Info.content, then calls onSuccessListener.
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.HFOrderModifiers;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RCRechargeOrdersImpl implements DataModel, OkHttpClientManager.HttpCallback {
    private onDataListener onDataListener;
    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(String result, int requestCode) {
        Log.e("TAG", "加油卡下单信息=="+result);
        switch (requestCode){
            case 1:
                JSONObject jo = null;
                try {
                    jo=new JSONObject(result);
                    // The root object is replaced by "data", so "state" and "lists" are both read
                    // from inside "data", not from the top level.
                    jo=jo.getJSONObject("data");
                    String state = jo.getString("state");
                    if(Integer.parseInt(state)==1){
                        Info info=new Info();
                        // The unparsed reply string is passed along too, which lets the caller
                        // read fields not copied here.
                        info.content=result;
                        JSONObject jo1 = jo.getJSONObject("lists");
                        info.orderModifiers=new HFOrderModifiers();
                        info.orderModifiers.facevalue=jo1.getString("facevalue");
                        info.orderModifiers.money=jo1.getString("money");
                        info.orderModifiers.number=jo1.getString("number");
                        info.orderModifiers.r_explain=jo1.getString("r_explain");
                        info.orderModifiers.s_explain=jo1.getString("s_explain");
                        // month and price are required here but are not read by
                        // RechargeOrdersImpl, so this reply must carry them or the parse fails.
                        info.orderModifiers.month=jo1.getString("month");
                        info.orderModifiers.price=jo1.getString("price");
                        // The server's "order_id" key is stored in the id field.
                        info.orderModifiers.id=jo1.getString("order_id");
                        onDataListener.onSuccessListener(info,requestCode);
                    }else if(Integer.parseInt(state)==2){
                        onDataListener.onFailureCodeListener("失败",requestCode);
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    // A parse error reports the same text as a transport failure from onFailure.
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
