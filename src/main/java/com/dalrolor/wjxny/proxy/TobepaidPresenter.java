/*
 * Loads Tobepaid data for a TobepaidView through a TobepaidImpl model. getDisposeData pulls URL,
 * code and body from the view each time it runs, so changing what those getters return between
 * calls changes the next request. Each model callback is reposted through a Handler, so the view
 * methods run on the presenter's own thread.
 */
package com.dalrolor.wjxny.proxy;

import android.os.Handler;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.mode.DataModel;
import com.dalrolor.wjxny.mode.TobepaidImpl;

public class TobepaidPresenter {
    private Handler handler;
    private DataModel dataModel;
    private TobepaidView tobepaidView;

    public TobepaidPresenter(TobepaidView tobepaidView) {
        this.tobepaidView = tobepaidView;
        // Handler() takes the current thread's Looper and throws if that thread has none, so
        // construct this on the UI thread.
        handler = new Handler();
        dataModel = new TobepaidImpl();
    }
    public void getDisposeData() {
        dataModel.getData(tobepaidView.getTobepaidUrl(),tobepaidView.getTobepaidCode(),tobepaidView.getTobepaidBody(), new DataModel.onDataListener() {
            @Override
            public void onSuccessListener(final Object data, int code) {
                // A code-1 success is cast to Info and delivered; any other code ends the request
                // with no view call.
                switch (code){
                    case 1:
                        final Info info = (Info) data;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                tobepaidView.getTobepaidData(info);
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
                        tobepaidView.getTobepaidDataFailureMsg(log);
                    }
                });
            }

            @Override
            public void onFailureCodeListener(final String log, int code) {
                // The code passed here is not forwarded, so the view cannot tell this failure from
                // one reported through onFailureListener.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tobepaidView.getTobepaidDataFailureMsg(log);
                    }
                });
            }
        });
    }
}
