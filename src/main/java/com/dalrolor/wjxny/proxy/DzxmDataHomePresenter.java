/*
 * Hooks a DzxmDataHomeView to a DzxmDataHomeImpl model. getDisposeData reads the view's URL, code
 * and body and passes them to the model with an anonymous listener. The listener relays success
 * for type 1 and both kinds of failure back to the view. Every relay is posted through the Handler
 * built in the constructor, so it runs on that Handler's Looper thread.
 */
package com.dalrolor.wjxny.proxy;

import android.os.Handler;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.mode.DataModel;
import com.dalrolor.wjxny.mode.DzxmDataHomeImpl;

public class DzxmDataHomePresenter {
    private DzxmDataHomeView dzxmDataHomeView;
    private DataModel dataModel;
    private Handler handler;

    public DzxmDataHomePresenter(DzxmDataHomeView dzxmDataHomeView) {
        this.dzxmDataHomeView = dzxmDataHomeView;
        // Handler() uses the constructing thread's Looper, and the constructor throws if that
        // thread has none.
        this.handler = new Handler();
        dataModel = new DzxmDataHomeImpl();

    }

    public void getDisposeData() {
        dataModel.getData(dzxmDataHomeView.getDHDUrl(), dzxmDataHomeView.getDHDCode(), dzxmDataHomeView.getDHDBody(), new DataModel.onDataListener() {
            @Override
            public void onSuccessListener(Object info, int type) {
                switch (type) {
                    case 1:
                        // A non-Info result for type 1 fails this cast before anything is posted.
                        final Info infos = (Info) info;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dzxmDataHomeView.getDHDData(infos);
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
                        dzxmDataHomeView.getDHDDataFailureMsg(log);

                    }
                });
            }

            @Override
            public void onFailureCodeListener(final String log, int type) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dzxmDataHomeView.getDHDDataFailureMsg(log);
                    }
                });
            }
        });
    }
}
