/*
 * Fetches a content entry and passes its "links" string to a listener as Info.content. getData
 * stores the listener and starts the request through the shared OkHttpClientManager, with this
 * object as the callback. The top-level "msg" gates success, and the string sits inside a "data"
 * object.
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import org.json.JSONException;
import org.json.JSONObject;

public class InsuranceContentImpl implements DataModel,OkHttpClientManager.HttpCallback {
    /**
     * Replaced by each getData call and read by every callback, so overlapping requests share the
     * latest listener.
     */
    private onDataListener onDataListener;
    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(String response, int requestCode) {
        Log.e("TAG","内容=="+response);
        switch (requestCode){
            case  1:
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    String msg=jsonObject.getString("msg");
                    // "msg" 1 delivers the content and 2 reports a failure code; other numbers
                    // give no callback.
                    if (Integer.parseInt(msg)==1){
                        Info info=new Info();
                        JSONObject jsonObject1=jsonObject.getJSONObject("data");
                        // The value of "links" is stored in the content field, so callers read it
                        // from info.content.
                        info.content=jsonObject1.getString("links");
                        onDataListener.onSuccessListener(info,requestCode);
                    }else if (Integer.parseInt(msg)==2){
                        onDataListener.onFailureCodeListener("失败",requestCode);
                    }
                } catch (NumberFormatException e) {
                    // A parse error is only printed, leaving the listener without any callback.
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(int requestCode) {
        onDataListener.onFailureListener("请求失败了");
    }

    @Override
    public void getData(String path, int requestCode, String data, onDataListener onDataListener) {
        this.onDataListener = onDataListener;
        // Registers this object as the callback with the requestCode that onSuccess later switches
        // on.
        OkHttp()._getOkHttp(path, requestCode, data , InsuranceContentImpl.this, 5000);
    }

    public OkHttpClientManager OkHttp() {
        return OkHttpClientManager.getInstance();
    }
}
