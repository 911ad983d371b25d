/*
 * Loads slideshow data for a SlideshowView and hands the result back to it. getDisposeData reads
 * URL, code and body from the view and gives them to a SlideshowImpl model. It turns the model's
 * listener callbacks into view calls posted through a Handler, so the view always hears back on
 * the thread that built the presenter.
 */
package com.dalrolor.wjxny.proxy;

import android.os.Handler;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.mode.DataModel;
import com.dalrolor.wjxny.mode.SlideshowImpl;

public class SlideshowPresenter {

    private Handler handler;
    private DataModel dataModel;
    private SlideshowView slideshowView;

    public SlideshowPresenter(SlideshowView slideshowView) {
        this.slideshowView = slideshowView;
        // A no-argument Handler binds to the current thread's Looper, so build the presenter on a
        // thread that has one, normally the UI thread.
        handler = new Handler();
        dataModel = new SlideshowImpl();
    }
    public void getDisposeData() {
        dataModel.getData(slideshowView.getSSUrl(),slideshowView.getSSCode(),slideshowView.getSSBody(), new DataModel.onDataListener() {
            @Override
            public void onSuccessListener(final Object data, int code) {
                // Only code 1 reaches the view; any other success code is dropped without a
                // callback.
                switch (code){
                    case 1:
                        final Info info = (Info) data;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                slideshowView.getSSData(info);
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
                        slideshowView.getSSDataFailureMsg(log);
                    }
                });
            }

            @Override
            public void onFailureCodeListener(final String log, int code) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        slideshowView.getSSDataFailureMsg(log);
                    }
                });
            }
        });
    }
}
