/*
 * Binds a ChangeYWJingLiView to a ChangeYWJingLiImpl model. The view's getAdd methods supply the
 * URL, code and body, and getAddData and getAddDataFailureMsg receive the results. getDisposeData
 * starts one request per call, and the anonymous listener posts every result through the
 * constructor's Handler, so the view runs on that Handler's thread.
 */
package com.dalrolor.wjxny.proxy;

import android.os.Handler;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.mode.ChangeYWJingLiImpl;
import com.dalrolor.wjxny.mode.DataModel;

public class ChangeYWJingLiPresenter {

    private ChangeYWJingLiView changeYWJingLiView;

    private DataModel dataModel;

    private Handler handler;


    public ChangeYWJingLiPresenter(ChangeYWJingLiView changeYWJingLiView) {
        this.changeYWJingLiView = changeYWJingLiView;
        // new Handler() ties itself to the current thread's Looper, so constructing this presenter
        // off a Looper thread throws a RuntimeException.
        this.handler = new Handler();
        dataModel = new ChangeYWJingLiImpl();
    }

    public void getDisposeData() {
        dataModel.getData(changeYWJingLiView.getAddUrl(), changeYWJingLiView.getAddCode(), changeYWJingLiView.getAddBody(), new DataModel.onDataListener() {
            @Override
            public void onSuccessListener(Object info, int type) {
                switch (type){
                    case 1:
                        // This cast relies on the model passing an Info for type 1. Any other
                        // object throws here, before anything is posted to the view.
                        final Info infos = (Info) info;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                changeYWJingLiView.getAddData(infos);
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
                        changeYWJingLiView.getAddDataFailureMsg(log);
                    }
                });
            }

            @Override
            public void onFailureCodeListener(final String log, int type) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        changeYWJingLiView.getAddDataFailureMsg(log);
                    }
                });
            }
        });
    }
}
