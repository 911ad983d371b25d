/*
 * Sends a query request and reduces the reply to a pass/fail code in Info.code instead of parsed
 * data. A well-formed reply with msg 1 gives code "1" and a JSON error gives code "2". Both of
 * these go through onSuccessListener, while msg 2 goes to onFailureCodeListener.
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryImpl implements DataModel, OkHttpClientManager.HttpCallback {
    private onDataListener onDataListener;
    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(String result, int requestCode) {
        Log.e("TAG", "查询地址=="+result);
        // Info is created before the switch so the JSON catch block can still fill it and send it.
        Info info=new Info();
        switch (requestCode){
            case 1:
                JSONObject jo = null;
                try {
                    jo = new JSONObject(result);
                    String msg = jo.getString("msg");
                    if(Integer.parseInt(msg)==1){
                        // The array is fetched only to check that it exists. If "data" is missing
                        // or is not an array, the JSONException path sets code "2".
                        jo.getJSONArray("data");
                        info.code="1";
                        onDataListener.onSuccessListener(info,requestCode);
                    }else if(Integer.parseInt(msg)==2){
                        onDataListener.onFailureCodeListener("失败",requestCode);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // a response that can't be read as expected is reported as code "2"
                    info.code="2";
                    onDataListener.onSuccessListener(info,requestCode);
                }
                break;
        }
    }

    @Override
    public void onFailure(int requestCode) {
        // A transport failure goes to onFailureListener, unlike a JSON error, which is reported as
        // a success carrying code "2".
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
