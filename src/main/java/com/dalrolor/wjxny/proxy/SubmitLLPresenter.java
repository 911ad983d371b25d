/*
 * Sends the LL request described by a SubmitView through a SubmitImpl model and reports back
 * through the view's LL methods. getDisposeData reads URL, code and body from the view at call
 * time. Each model callback is posted through a Handler, so the view runs on the thread that built
 * the presenter. SubmitPresenter drives the SV half of the same view with its own model.
 */
package com.dalrolor.wjxny.proxy;

import android.os.Handler;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.mode.DataModel;
import com.dalrolor.wjxny.mode.SubmitImpl;

public class SubmitLLPresenter {
    private Handler handler;
    private DataModel dataModel;
    private SubmitView submitView;

    public SubmitLLPresenter(SubmitView submitView) {
        this.submitView = submitView;
        // Binds to the constructing thread's Looper, so create the presenter on the UI thread.
        handler = new Handler();
        dataModel = new SubmitImpl();
    }
    public void getDisposeData() {
        dataModel.getData(submitView.getLLUrl(),submitView.getLLCode(),submitView.getLLBody(), new DataModel.onDataListener() {
            @Override
            public void onSuccessListener(final Object data, int code) {
                // Unlike the other presenters here, success is recognised only with code 2; code 1
                // or any other value is ignored.
                switch (code){
                    case 2:
                        final Info info = (Info) data;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                submitView.getLLData(info);
                            }
                        });
                        break;
                }
            }

            @Override
            public void onFailureListener(final String log) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        submitView.getLLDataFailureMsg(log);
                    }
                });
            }

            @Override
            public void onFailureCodeListener(final String log, int code) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        submitView.getLLDataFailureMsg(log);
                    }
                });
            }
        });
    }
}
