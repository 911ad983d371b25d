/*
 * Sends the WXPay request built from a WXPayView's URL, code and body through a WXPayImpl model
 * and reports back to the same view. The view's getters are read when getDisposeData runs. The
 * model's success and failure callbacks are each posted through a Handler, so getWXData and
 * getWXDataFailureMsg run on the presenter's construction thread.
 */
package com.dalrolor.wjxny.proxy;

import android.os.Handler;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.mode.DataModel;
import com.dalrolor.wjxny.mode.WXPayImpl;

public class WXPayPresenter {
    private Handler handler;
    private DataModel dataModel;
    private WXPayView wxPayView;

    public WXPayPresenter(WXPayView wxPayView) {
        this.wxPayView = wxPayView;
        // Binds to the constructing thread's Looper, which must exist.
        handler = new Handler();
        dataModel = new WXPayImpl();
    }
    public void getDisposeData() {
        dataModel.getData(wxPayView.getWXUrl(),wxPayView.getWXCode(),wxPayView.getWXBody(), new DataModel.onDataListener() {
            @Override
            public void onSuccessListener(final Object data, int code) {
                // A code-1 success becomes getWXData with the Info; other codes are ignored.
                switch (code){
                    case 1:
                        final Info info = (Info) data;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                wxPayView.getWXData(info);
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
                        wxPayView.getWXDataFailureMsg(log);
                    }
                });
            }

            @Override
            public void onFailureCodeListener(final String log, int code) {
                // Shares its view call with onFailureListener; the code is not forwarded.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        wxPayView.getWXDataFailureMsg(log);
                    }
                });
            }
        });
    }
}
