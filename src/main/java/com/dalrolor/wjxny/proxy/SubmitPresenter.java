/*
 * Sends the SV request described by a SubmitView through a SubmitImpl model and answers through
 * the view's SV methods. getDisposeData evaluates getSVUrl, getSVCode and getSVBody in that order.
 * The model's callbacks are then posted through a Handler, so the view is called on the
 * presenter's construction thread.
 */
package com.dalrolor.wjxny.proxy;

import android.os.Handler;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.mode.DataModel;
import com.dalrolor.wjxny.mode.SubmitImpl;

public class SubmitPresenter {
    private Handler handler;
    private DataModel dataModel;
    private SubmitView submitView;

    public SubmitPresenter(SubmitView submitView) {
        this.submitView = submitView;
        // Needs a Looper on the constructing thread, so build the presenter on the UI thread.
        handler = new Handler();
        dataModel = new SubmitImpl();
    }
    public void getDisposeData() {
        dataModel.getData(submitView.getSVUrl(),submitView.getSVCode(),submitView.getSVBody(),new DataModel.onDataListener() {
            @Override
            public void onSuccessListener(final Object data, int code) {
                // Only code 1 is a usable success, and its data is cast to Info; other codes
                // produce no view call. SubmitLLPresenter instead waits for code 2.
                switch (code){
                    case 1:
                        final Info info = (Info) data;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                submitView.getSVData(info);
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
                        submitView.getSVDataFailureMsg(log);
                    }
                });
            }

            @Override
            public void onFailureCodeListener(final String log, int code) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        submitView.getSVDataFailureMsg(log);
                    }
                });
            }
        });
    }
}
