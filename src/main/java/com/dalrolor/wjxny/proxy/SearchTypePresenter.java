/*
 * Fetches data for a SearchTypeView through a SearchTypeImpl model and hands the result back to
 * that view. getDisposeData passes the ST URL, code and body to the model. The listener logs at
 * error level under the tag "TAG" when a success arrives and again when the posted Runnable runs,
 * then gives a tag-1 Info to getSTData. Failures go to getSTDataFailureMsg through the same
 * Handler.
 */
package com.dalrolor.wjxny.proxy;

import android.os.Handler;
import android.util.Log;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.mode.DataModel;
import com.dalrolor.wjxny.mode.SearchTypeImpl;

/**
 * Description :获取支付列表的 Presenter
 * PackageName : com.dalrolor.wjxny.proxy
 */
public class SearchTypePresenter {

    private SearchTypeView searchTypeView ;
    private Handler handler;
    private DataModel dataModel;

    public SearchTypePresenter(SearchTypeView searchTypeView) {
        this.searchTypeView = searchTypeView;
        // Needs a Looper on the calling thread; the posted Runnables run on that thread.
        handler = new Handler();
        dataModel = new SearchTypeImpl();
    }

    public void getDisposeData(){
        dataModel.getData(searchTypeView.getSTUrl(), searchTypeView.getSTCode(), searchTypeView.getSTBody(), new DataModel.onDataListener() {
            @Override
            public void onSuccessListener(Object object, int what) {
                // Logs on every success callback, including tags the switch ignores.
                Log.e("TAG","数据回调方法！！！！！");
                switch (what) {
                    case 1:
                        final Info info = (Info) object;   //获取数据
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Logged from the Handler's thread, so the two log lines mark the
                                // move from model callback to view.
                                Log.e("TAG","数据回调方法？？？？？？");
                                searchTypeView.getSTData(info);      //Presenter处理数据后，交于View处理
                            }
                        });
                        break;
                }
            }

            @Override
            public void onFailureListener(final String string) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        searchTypeView.getSTDataFailureMsg(string);
                    }
                });
            }

            @Override
            public void onFailureCodeListener(final String string, int code) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        searchTypeView.getSTDataFailureMsg(string);
                    }
                });
            }
        });
    }



}
