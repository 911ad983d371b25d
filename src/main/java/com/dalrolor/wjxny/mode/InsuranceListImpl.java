/*
 * Loads a list of insurance categories and maps each JSON entry to an Insurance object collected
 * in an Info for a listener. getData stores the listener and sends the request through the shared
 * OkHttpClientManager, with this object as the callback. Replies for request code 1 are gated by
 * the top-level "msg" status and read from the "data" array.
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.entity.Insurance;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsuranceListImpl implements DataModel,OkHttpClientManager.HttpCallback {
    /**
     * Set by getData and used by all callbacks. A second request before the first reply replaces
     * the listener for both.
     */
    private onDataListener onDataListener;
    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(String response, int requestCode) {
        Log.e("TAG","保险列表=="+response);
        switch (requestCode){
            case  1:
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    String msg=jsonObject.getString("msg");
                    // "msg" 1 builds the list and 2 reports a failure code. Other numbers produce
                    // no callback.
                    if (Integer.parseInt(msg)==1){
                        Info info=new Info();
                        info.insurances=new ArrayList<Insurance>();
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        // Each entry needs "catname", "description", "id" and "thumb". A single
                        // missing key throws and discards the entries already parsed.
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject1=jsonArray.getJSONObject(i);
                            Insurance insurance=new Insurance();
                            insurance.catname=jsonObject1.getString("catname");
                            insurance.description=jsonObject1.getString("description");
                            insurance.id=jsonObject1.getString("id");
                            insurance.thumb=jsonObject1.getString("thumb");
                            info.insurances.add(insurance);
                        }
                        // With an empty "data" array the listener still gets success, with an
                        // empty insurances list.
                        onDataListener.onSuccessListener(info,requestCode);
                    }else if (Integer.parseInt(msg)==2){
                        onDataListener.onFailureCodeListener("失败",requestCode);
                    }
                } catch (NumberFormatException e) {
                    // Parse errors are printed only; no listener method runs for a malformed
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
        // Reports transport failure with a fixed message and no requestCode.
        onDataListener.onFailureListener("请求失败了");
    }

    @Override
    public void getData(String path, int requestCode, String data, onDataListener onDataListener) {
        this.onDataListener = onDataListener;
        // The reply returns to this object's onSuccess with the same requestCode.
        OkHttp()._getOkHttp(path, requestCode, data , InsuranceListImpl.this, 5000);
    }

    public OkHttpClientManager OkHttp() {
        return OkHttpClientManager.getInstance();
    }
}
