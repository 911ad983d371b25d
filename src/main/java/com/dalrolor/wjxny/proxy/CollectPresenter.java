/*
 * Connects a CollectView to a CollectImpl model. Each getDisposeData call reads the URL, code and
 * body from the view and starts the model with a new anonymous listener. That listener posts
 * results back through the Handler made in the constructor, so the view always runs on that
 * Handler's thread.
 */
package com.dalrolor.wjxny.proxy;

import android.os.Handler;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.mode.CollectImpl;
import com.dalrolor.wjxny.mode.DataModel;

public class CollectPresenter {
    private CollectView collectView;
    private DataModel dataModel;
    private Handler handler;

    public CollectPresenter(CollectView collectView) {
        this.collectView = collectView;
        this.handler = new Handler();
        dataModel = new CollectImpl();
    }

    public void getDisposeData() {
        dataModel.getData(collectView.getCollectUrl(), collectView.getCollectCode(), collectView.getCollectBody(), new DataModel.onDataListener() {
            @Override
            public void onSuccessListener(Object info, int type) {
                switch (type) {
                    case 1:
                        // The result is cast to Info before posting, so the model must deliver an
                        // Info for type 1, or this throws on whatever thread called the listener.
                        final Info infos = (Info) info;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                collectView.getCollectData(infos);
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
                        collectView.getCollectDataFailureMsg(log);
                    }
                });
            }

            // The type is unused, so coded and plain failures end in the same view method.
            @Override
            public void onFailureCodeListener(final String log, int type) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        collectView.getCollectDataFailureMsg(log);
                    }
                });
            }
        });
    }
}
