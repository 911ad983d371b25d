/*
 * Pairs a CommodityOrdersView with a CommodityOrdersImpl model. getDisposeData fetches the view's
 * URL, code and body and hands them to the model, and an anonymous listener returns the outcome.
 * The listener posts each view update through the Handler created in the constructor, which places
 * it on that Handler's Looper thread no matter where the model calls back from.
 */
package com.dalrolor.wjxny.proxy;

import android.os.Handler;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.mode.CommodityOrdersImpl;
import com.dalrolor.wjxny.mode.DataModel;

public class CommodityOrdersPresenter {
    private CommodityOrdersView commodityOrdersView;
    private DataModel dataModel;
    private Handler handler;

    public CommodityOrdersPresenter(CommodityOrdersView commodityOrdersView) {
        this.commodityOrdersView = commodityOrdersView;
        // The no-argument Handler takes the current thread's Looper, so this presenter must be
        // constructed on a thread that has one.
        this.handler = new Handler();
        dataModel = new CommodityOrdersImpl();
    }

    public void getDisposeData() {
        dataModel.getData(commodityOrdersView.getCoUrl(), commodityOrdersView.getCoCode(), commodityOrdersView.getCoBody(), new DataModel.onDataListener() {
            @Override
            public void onSuccessListener(Object info, int type) {
                // Only type 1 reaches getCoData. Any other type is ignored and no error is shown.
                switch (type) {
                    case 1:
                        final Info infos = (Info) info;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                commodityOrdersView.getCoData(infos);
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
                        commodityOrdersView.getCoDataFailureMsg(log);
                    }
                });
            }

            @Override
            public void onFailureCodeListener(final String log, int type) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        commodityOrdersView.getCoDataFailureMsg(log);
                    }
                });
            }
        });
    }
}
