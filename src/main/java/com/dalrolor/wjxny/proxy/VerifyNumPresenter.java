/*
 * Runs the VN request for a VerifyNumView through a VerifyNumImpl model. Each getDisposeData call
 * starts a new model request with the view's current URL, code and body. Each callback is posted
 * through a Handler, so the view hears back on the presenter's construction thread.
 */
package com.dalrolor.wjxny.proxy;

import android.os.Handler;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.mode.DataModel;
import com.dalrolor.wjxny.mode.VerifyNumImpl;

public class VerifyNumPresenter {
    private Handler handler;
    private DataModel dataModel;
    private VerifyNumView numView;

    public VerifyNumPresenter(VerifyNumView numView) {
        this.numView = numView;
        // Requires a Looper on the calling thread, so create the presenter on the UI thread.
        handler = new Handler();
        dataModel = new VerifyNumImpl();
    }
    public void getDisposeData() {
        dataModel.getData(numView.getVNUrl(),numView.getVNCode(),numView.getVNBody(), new DataModel.onDataListener() {
            @Override
            public void onSuccessListener(final Object data, int code) {
                // Only code 1 leads to getVNData; any other success code gives the view no answer.
                switch (code){
                    case 1:
                        final Info info = (Info) data;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                numView.getVNData(info);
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
                        numView.getVNDataFailureMsg(log);
                    }
                });
            }

            @Override
            public void onFailureCodeListener(final String log, int code) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        numView.getVNDataFailureMsg(log);
                    }
                });
            }
        });
    }
}
