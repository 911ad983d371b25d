/*
 * Fetches an image captcha and returns its "src" and "code" strings in an Info to a listener.
 * getData stores the listener and starts the request through the shared OkHttpClientManager, with
 * this object as the callback. The reply is read from top-level fields, gated by "state".
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageYZMImpl implements DataModel,OkHttpClientManager.HttpCallback {
    /**
     * Latest listener from getData; every callback uses it, so getData must precede the reply.
     */
    private onDataListener onDataListener;
    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(String response, int requestCode) {
        Log.e("TAG","图形验证码=="+response);
        switch (requestCode){
            case  1:
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    String state=jsonObject.getString("state");
                    // Failure here is state 0, not 2 as in the other models, so any other value,
                    // including 2, produces no callback.
                    if (Integer.parseInt(state)==1){
                        Info info=new Info();
                        // Both keys are required; if either is missing, JSONException skips the
                        // success call.
                        info.src=jsonObject.getString("src");
                        info.code=jsonObject.getString("code");
                        onDataListener.onSuccessListener(info,requestCode);
                    }else if (Integer.parseInt(state)==0){
                        onDataListener.onFailureCodeListener("失败",requestCode);
                    }
                } catch (NumberFormatException e) {
                    // Parse errors are only printed and no listener method is called.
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
        // This object receives the reply; only request code 1 is parsed.
        OkHttp()._getOkHttp(path, requestCode, data , ImageYZMImpl.this, 5000);
    }

    public OkHttpClientManager OkHttp() {
        return OkHttpClientManager.getInstance();
    }
}
