/*
 * Drives one BinaryCodeView through a BinaryCodeImpl model. getDisposeData pulls the URL, code and
 * body from the view and passes them to the model with an anonymous listener, which hands each
 * result back to the view. Every view call is posted through the Handler made in the constructor,
 * so the view runs on that Handler's thread whichever thread the model reports from.
 */
package com.dalrolor.wjxny.proxy;

import android.os.Handler;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.mode.BinaryCodeImpl;
import com.dalrolor.wjxny.mode.DataModel;

public class BinaryCodePresenter {
    private BinaryCodeView binaryCodeView;
    private DataModel dataModel;
    private Handler handler;

    public BinaryCodePresenter(BinaryCodeView binaryCodeView) {
        this.binaryCodeView = binaryCodeView;
        // The no-argument Handler binds to the constructing thread's Looper, so this presenter
        // must be built on a thread that has one, such as the UI thread.
        this.handler = new Handler();
        dataModel = new BinaryCodeImpl();
    }

    public void getDisposeData() {
        dataModel.getData(binaryCodeView.getBCUrl(), binaryCodeView.getBCCode(), binaryCodeView.getBCBody(), new DataModel.onDataListener() {
            @Override
            public void onSuccessListener(Object info, int type) {
                switch (type) {
                    case 1:
                        final Info infos = (Info) info;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                binaryCodeView.getBCData(infos);
                            }
                        });
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailureListener(final String log) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        binaryCodeView.getBCDataFailureMsg(log);
                    }
                });
            }

            @Override
            public void onFailureCodeListener(final String log, int type) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        binaryCodeView.getBCDataFailureMsg(log);
                    }
                });
            }
        });
    }
}
