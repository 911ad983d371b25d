/*
 * Places a recharge order and returns its details. When data.state is 1, six fields of data.lists
 * are copied into an HFOrderModifiers on a new Info, alongside the raw reply in Info.content.
 * State 2 is reported through onFailureCodeListener. The request goes through the
 * OkHttpClientManager instance with this object as the callback.
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.HFOrderModifiers;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeOrdersImpl implements DataModel, OkHttpClientManager.HttpCallback {
    private onDataListener onDataListener;
    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(String result, int requestCode) {
        Log.e("TAG", "下单信息=="+result);
        switch (requestCode){
            case 1:
                JSONObject jo = null;
                try {
                    jo = new JSONObject(result);

                    // The status and order fields are under "data", so the root object is replaced
                    // by it first.
                    jo=jo.getJSONObject("data");
                    String state = jo.getString("state");
                    if(Integer.parseInt(state)==1){
                        Info info=new Info();
                        // The raw reply is kept so callers can reach any field that is not copied
                        // below.
                        info.content=result;
                        info.orderModifiers=new HFOrderModifiers();
                        JSONObject jo1 = jo.getJSONObject("lists");
                        info.orderModifiers.facevalue=jo1.getString("facevalue");
                        // The reply's "order_id" is stored as id, the same way
                        // RCRechargeOrdersImpl stores it.
                        info.orderModifiers.id=jo1.getString("order_id");
                        info.orderModifiers.money=jo1.getString("money");
                        info.orderModifiers.number=jo1.getString("number");
                        info.orderModifiers.r_explain=jo1.getString("r_explain");
                        info.orderModifiers.s_explain=jo1.getString("s_explain");
                        // This model reads six order fields and does not read month or price.
                        onDataListener.onSuccessListener(info,requestCode);
                    }else if(Integer.parseInt(state)==2){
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
        // The HTTP manager calls this when the request fails. The requestCode is not used.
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
