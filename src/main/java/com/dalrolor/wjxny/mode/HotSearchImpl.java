/*
 * Fetches hot search terms and maps each JSON entry to a HotSS object in an Info for a listener.
 * getData stores the listener and issues the request through the shared OkHttpClientManager, with
 * this object as the callback. Only request code 1 is parsed, gated by the top-level "msg" status,
 * and the entries come from the "data" array.
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.HotSS;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotSearchImpl implements DataModel,OkHttpClientManager.HttpCallback {
    /**
     * Set by getData and read by every callback. An overlapping request replaces it, so both
     * replies go to the newer listener.
     */
    private onDataListener onDataListener;
    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(String response, int requestCode) {
        Log.e("TAG","热门搜索=="+response);
        switch (requestCode){
            case  1:
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    String msg=jsonObject.getString("msg");
                    // "msg" 1 builds the list and 2 reports a failure code; any other number
                    // yields no callback.
                    if (Integer.parseInt(msg)==1){
                        Info info=new Info();
                        info.hotSSs=new ArrayList<HotSS>();
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        // Every entry needs "id", "name" and "onclick". One missing key aborts the
                        // whole list.
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject1=jsonArray.getJSONObject(i);
                            HotSS hotSS=new HotSS();
                            hotSS.id=jsonObject1.getString("id");
                            hotSS.name=jsonObject1.getString("name");
                            hotSS.onclick=jsonObject1.getString("onclick");
                            info.hotSSs.add(hotSS);
                        }
                        onDataListener.onSuccessListener(info,requestCode);
                    }else if (Integer.parseInt(msg)==2){
                        onDataListener.onFailureCodeListener("失败",requestCode);
                    }
                } catch (NumberFormatException e) {
                    // Parse errors are printed only; the listener hears nothing for a malformed
                    // reply.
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
        // Transport failure reports a fixed message without the requestCode.
        onDataListener.onFailureListener("请求失败了");
    }

    @Override
    public void getData(String path, int requestCode, String data, onDataListener onDataListener) {
        this.onDataListener = onDataListener;
        // Passes this object as the callback, so the reply comes back through onSuccess with the
        // same requestCode.
        OkHttp()._getOkHttp(path, requestCode, data , HotSearchImpl.this, 5000);
    }

    public OkHttpClientManager OkHttp() {
        return OkHttpClientManager.getInstance();
    }
}
