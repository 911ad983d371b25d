/*
 * Sends the ZFBPay request built from a ZFBPayView through a ZFBPayImpl model and routes the
 * outcome back to that view. getDisposeData reads URL, code and body at call time. Every callback
 * is reposted through a Handler, so the view's methods run on the thread that created the
 * presenter, whichever thread the model calls back on.
 */
package com.dalrolor.wjxny.proxy;

import android.os.Handler;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.mode.DataModel;
import com.dalrolor.wjxny.mode.ZFBPayImpl;

public class ZFBPayPresenter {
    private Handler handler;
    private DataModel dataModel;
    private ZFBPayView zfbPayView;

    public ZFBPayPresenter(ZFBPayView zfbPayView) {
        this.zfbPayView = zfbPayView;
        // Handler() uses the current thread's Looper, so construct this on the UI thread.
        handler = new Handler();
        dataModel = new ZFBPayImpl();
    }
    public void getDisposeData() {
        dataModel.getData(zfbPayView.getZFBUrl(),zfbPayView.getZFBCode(),zfbPayView.getZFBBody(), new DataModel.onDataListener() {
            @Override
            public void onSuccessListener(final Object data, int code) {
                // Only code 1 delivers an Info to getZFBData; any other code is dropped.
                switch (code){
                    case 1:
                        final Info info = (Info) data;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                zfbPayView.getZFBData(info);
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
                        zfbPayView.getZFBDataFailureMsg(log);
                    }
                });
            }

            @Override
            public void onFailureCodeListener(final String log, int code) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        zfbPayView.getZFBDataFailureMsg(log);
                    }
                });
            }
        });
    }
}
