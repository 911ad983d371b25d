/*
 * Loads recommended goods and converts each JSON entry into a Goods object collected in an Info
 * for a listener. getData keeps the listener and starts the request through the shared
 * OkHttpClientManager instance, naming this object as the callback. onSuccess parses replies for
 * request code 1, keyed on a top-level "msg" status and "data" array. A malformed reply and a
 * transport failure both end in onFailureListener.
 */
package com.dalrolor.wjxny.mode;

import android.util.Log;

import com.dalrolor.wjxny.entity.Goods;
import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.okhttpUtils.OkHttpClientManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodHomeImpl implements DataModel,OkHttpClientManager.HttpCallback {
    /**
     * Holds the listener from the latest getData call. Every callback reads it, so a reply to an
     * earlier request is reported to whichever listener was set last.
     */
    private onDataListener onDataListener;
    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onSuccess(String response, int requestCode) {
        Log.e("TAG","商品推荐=="+response);
        // Request codes other than 1 fall to default and are ignored without notifying the
        // listener.
        switch (requestCode){
            case  1:
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    String msg=jsonObject.getString("msg");
                    // "msg" must parse as an integer. 1 builds the list and 2 reports failure.
                    // Other numbers leave the listener uncalled; non-numeric text reports failure.
                    if (Integer.parseInt(msg)==1){
                        Info info=new Info();
                        // A missing "data" array throws here, before the goods list is created,
                        // and is reported as a failure.
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        // Created per reply, so each success hands the listener a fresh list that
                        // is not shared with earlier results.
                        info.goods=new ArrayList<Goods>();
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject1=jsonArray.getJSONObject(i);
                            Goods goods=new Goods();
                            // All twelve keys are read with getString and are therefore required.
                            // If any entry lacks one, JSONException discards every goods item
                            // parsed so far and failure is reported.
                            goods.addtime=jsonObject1.getString("addtime");
                            goods.content=jsonObject1.getString("content");
                            goods.expressfee=jsonObject1.getString("expressfee");
                            goods.id=jsonObject1.getString("id");
                            goods.money=jsonObject1.getString("money");
                            goods.optime=jsonObject1.getString("optime");
                            goods.rec=jsonObject1.getString("rec");
                            goods.state=jsonObject1.getString("state");
                            goods.thumb=jsonObject1.getString("thumb");
                            goods.title=jsonObject1.getString("title");
                            goods.volume=jsonObject1.getString("volume");
                            goods.costprice=jsonObject1.getString("costprice");
                            info.goods.add(goods);
                        }
                        // Reached only after every entry has parsed; with an empty array the
                        // listener gets an Info whose goods list is empty.
                        onDataListener.onSuccessListener(info,requestCode);
                    }else if (Integer.parseInt(msg)==2){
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
            default:
                break;
        }
    }

    @Override
    public void onFailure(int requestCode) {
        // No requestCode is passed on, so a listener serving several requests cannot tell which
        // one failed.
        onDataListener.onFailureListener("请求失败了");
    }

    @Override
    public void getData(String path, int requestCode, String data, onDataListener onDataListener) {
        this.onDataListener = onDataListener;
        // The callback is this object, so the reply is parsed by onSuccess above with the same
        // requestCode.
        OkHttp()._getOkHttp(path, requestCode, data , GoodHomeImpl.this, 5000);
    }

    public OkHttpClientManager OkHttp() {
        return OkHttpClientManager.getInstance();
    }
}
