/*
 * Fetches data for a RefuellingCardsView through a RefuellingCardsImpl model. getDisposeData sends
 * the view's RC URL, code and body to the model. The listener passes a tag-1 Info to getRCData and
 * any failure text to getRCDataFailureMsg. Each goes through the Handler, so the view runs on the
 * presenter's own thread.
 */
package com.dalrolor.wjxny.proxy;

import android.os.Handler;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.mode.DataModel;
import com.dalrolor.wjxny.mode.RefuellingCardsImpl;

/**
 * Description : 加油卡充值 加油卡对象获取
 * PackageName : com.dalrolor.wjxny.proxy
 */
public class RefuellingCardsPresenter {

    private RefuellingCardsView refuellingCardsView;
    /**
     * Moves model callbacks onto the Looper of the thread that ran the constructor.
     */
    private Handler handler;   //使用Handler
    private DataModel dataModel;

    public RefuellingCardsPresenter(RefuellingCardsView refuellingCardsView) {
        this.refuellingCardsView = refuellingCardsView;
        handler = new Handler();
        dataModel = new RefuellingCardsImpl();
    }

    public void getDisposeData(){
        dataModel.getData(refuellingCardsView.getRCUrl(), refuellingCardsView.getRCCode(), refuellingCardsView.getRCBody(), new DataModel.onDataListener() {
            @Override
            public void onSuccessListener(Object object, int what) {
                switch (what) {
                    case 1:
                        // A null object passes the cast and reaches getRCData as null.
                        final Info info = (Info) object;   //获取数据
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                refuellingCardsView.getRCData(info);      //Presenter处理数据后，交于View处理
                            }
                        });
                        break;
                }
            }

            @Override
            public void onFailureListener(final String string) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refuellingCardsView.getRCDataFailureMsg(string);
                    }
                });
            }

            // The int code never reaches the view; only the string is forwarded.
            @Override
            public void onFailureCodeListener(final String string, int code) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refuellingCardsView.getRCDataFailureMsg(string);
                    }
                });
            }
        });
    }



}
