/*
 * Fetches a single text item, a title and a body, and hands it over as Info.title and
 * Info.info_data. Success depends on the top-level msg. 1 parses "data", and 2 reports 失败 through
 * onFailureCodeListener. JSON errors, number errors and transport failures all go to
 * onFailureListener.
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeExplainImpl implements DataModel, OkHttpClientManager.HttpCallback {
    private onDataListener onDataListener;
    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(String result, int requestCode) {
        Log.e("TAG", "充值说明：："+result);
        switch (requestCode){
            case 1:
                JSONObject jo = null;
                try {
                    jo = new JSONObject(result);
                    String msg = jo.getString("msg");
                    if(Integer.parseInt(msg)==1){
                        Info info=new Info();
                        // "data" is read as an object here, not an array as in the list models, so
                        // an array in that slot throws JSONException.
                        JSONObject data = jo.getJSONObject("data");
                        // catname becomes the title and content the body text. Both must be
                        // present, or the listener hears of a failed request.
                        info.title=data.getString("catname");
                        info.info_data=data.getString("content");
                        // The listener receives the Info only after both strings have been read.
                        onDataListener.onSuccessListener(info,requestCode);
                    }else if(Integer.parseInt(msg)==2){
                        onDataListener.onFailureCodeListener("失败",requestCode);
                    }

                } catch (NumberFormatException e) {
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
        // A transport failure uses the same text as the parse-error paths above.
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
