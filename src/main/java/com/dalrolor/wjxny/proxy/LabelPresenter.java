/*
 * Loads data for a LabelView through a LabelImpl and returns the outcome to the view.
 * getDisposeData reads getLabelUrl, getLabelCode and getLabelBody and passes them to getData. Each
 * callback of the anonymous listener posts a Runnable to the Handler, so the view is called on the
 * constructing thread's Looper. Success, plain failure and coded failure are the three routes
 * back.
 */
package com.dalrolor.wjxny.proxy;

import android.os.Handler;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.mode.DataModel;
import com.dalrolor.wjxny.mode.LabelImpl;

/**
 * Links a LabelView to LabelImpl and posts every result back on the Handler's thread.
 */
public class LabelPresenter {
    private LabelView labelView;
    private DataModel dataModel;
    /**
     * All view callbacks go through this Handler, never directly from the listener's thread.
     */
    private Handler handler;

    public LabelPresenter(LabelView labelView) {
        this.labelView = labelView;
        // new Handler() binds to the constructing thread's Looper, so create this on the main
        // thread. Without a Looper it throws.
        this.handler = new Handler();
        dataModel = new LabelImpl();
    }

    public void getDisposeData() {
        dataModel.getData(labelView.getLabelUrl(), labelView.getLabelCode(), labelView.getLabelBody(), new DataModel.onDataListener() {
            @Override
            public void onSuccessListener(Object info, int type) {
                // Only type 1 reaches the view. Other types get no callback.
                switch (type) {
                    case 1:
                        // A type 1 payload that is not an Info throws ClassCastException before
                        // the post, so the view receives nothing.
                        final Info infos = (Info) info;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                labelView.getLabelData(infos);
                            }
                        });
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailureListener(final String log) {
                // log is final so the Runnable can carry it to the Handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        labelView.getLabelDataFailureMsg(log);
                    }
                });
            }

            @Override
            public void onFailureCodeListener(final String log, int type) {
                // Both failure kinds end in the same view method, so the view cannot tell them
                // apart.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        labelView.getLabelDataFailureMsg(log);
                    }
                });
            }
        });
    }
}
