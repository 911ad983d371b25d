/*
 * Runs the Vyzm request for a VerificationYZMView through a VerificationYZMImpl model and reports
 * the outcome to the view. The view's URL, code and body are read once per getDisposeData call.
 * The model's callbacks are then forwarded through a Handler, so getVyzmData and
 * getVyzmDataFailureMsg execute on the thread that created the presenter, whatever thread the
 * model calls back on.
 */
package com.dalrolor.wjxny.proxy;

import android.os.Handler;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.mode.DataModel;
import com.dalrolor.wjxny.mode.VerificationYZMImpl;

public class VerificationYZMPresenter {
    private Handler handler;
    private DataModel dataModel;
    private VerificationYZMView verificationYZMView;

    public VerificationYZMPresenter(VerificationYZMView verificationYZMView) {
        this.verificationYZMView = verificationYZMView;
        handler = new Handler();
        dataModel = new VerificationYZMImpl();
    }
    public void getDisposeData() {
        dataModel.getData(verificationYZMView.getVyzmUrl(),verificationYZMView.getVyzmCode(),verificationYZMView.getVyzmBody(), new DataModel.onDataListener() {
            @Override
            public void onSuccessListener(final Object data, int code) {
                // Code 1 is the only success passed on, as an Info; the cast throws if the model
                // delivers another type.
                switch (code){
                    case 1:
                        final Info info = (Info) data;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                verificationYZMView.getVyzmData(info);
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
                        verificationYZMView.getVyzmDataFailureMsg(log);
                    }
                });
            }

            @Override
            public void onFailureCodeListener(final String log, int code) {
                // Both failure paths end in the same view call, and the code given here is
                // dropped.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        verificationYZMView.getVyzmDataFailureMsg(log);
                    }
                });
            }
        });
    }
}
