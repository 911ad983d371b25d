/*
 * Asks the server whether an item is collected and reports the answer to a listener through the
 * success or failure-code path. getData stores the listener and starts the request through the
 * shared OkHttpClientManager, with this object as the callback. The nested data.state value
 * selects the path.
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import org.json.JSONException;
import org.json.JSONObject;

public class IsCollectImpl implements DataModel,OkHttpClientManager.HttpCallback {
    /**
     * Replaced by each getData call and used by all callbacks, so getData must run before any
     * reply.
     */
    private onDataListener onDataListener;
    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(String response, int requestCode) {
        Log.e("TAG","是否收藏=="+response);
        switch (requestCode){
            case  1:
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    JSONObject jsonObject1=jsonObject.getJSONObject("data");
                    String state=jsonObject1.getString("state");
                    // State 1 signals yes with an empty Info, and 2 signals no through
                    // onFailureCodeListener. Any other value gives no callback.
                    if (Integer.parseInt(state)==1){
                        Info info=new Info();
                        onDataListener.onSuccessListener(info,requestCode);
                    }else if (Integer.parseInt(state)==2){
                        onDataListener.onFailureCodeListener("失败",requestCode);
                    }
                } catch (NumberFormatException e) {
                    // Parse errors are only printed, so the listener gets neither answer.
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
        // Registers this object for the reply; only request code 1 is handled there.
        OkHttp()._getOkHttp(path, requestCode, data , IsCollectImpl.this, 5000);
    }

    public OkHttpClientManager OkHttp() {
        return OkHttpClientManager.getInstance();
    }
}
