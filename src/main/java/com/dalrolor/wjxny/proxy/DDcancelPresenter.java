/*
 * Joins a DDcancelView to a DDcancelImpl model. getDisposeData takes the view's URL, code and body
 * and starts the model with an anonymous listener, which forwards the outcome. All view calls go
 * through the constructor's Handler, so they run on the thread whose Looper it bound to.
 */
package com.dalrolor.wjxny.proxy;

import android.os.Handler;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.mode.DDcancelImpl;
import com.dalrolor.wjxny.mode.DataModel;

public class DDcancelPresenter {

    private DDcancelView dDcancelView;

    private DataModel dataModel;

    private Handler handler;

    public DDcancelPresenter(DDcancelView dDcancelView) {
        this.dDcancelView = dDcancelView;
        this.handler = new Handler();
        dataModel = new DDcancelImpl();
    }

    public void getDisposeData() {
        dataModel.getData(dDcancelView.getDDUrl(), dDcancelView.getDDCode(), dDcancelView.getDDBody(), new DataModel.onDataListener() {
            @Override
            public void onSuccessListener(Object info, int type) {
                // Only type 1 is handled. For any other type the view hears nothing, neither data
                // nor error.
                switch (type) {
                    case 1:
                        final Info infos = (Info) info;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dDcancelView.getDDData(infos);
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
                        dDcancelView.getDDDataFailureMsg(log);
                    }
                });
            }

            // The type argument is dropped, and the message takes the same path as a plain
            // failure.
            @Override
            public void onFailureCodeListener(final String log, int type) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dDcancelView.getDDDataFailureMsg(log);
                    }
                });
            }
        });
    }
}
