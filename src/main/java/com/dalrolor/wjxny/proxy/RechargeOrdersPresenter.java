/*
 * Asks a RechargeOrdersImpl model for data described by a RechargeOrdersView and hands the outcome
 * back to that view. getDisposeData may be called repeatedly. Each call reads the RO URL, code and
 * body afresh and registers a new listener. That listener's callbacks are posted to the Handler
 * built in the constructor, so getROData and getRODataFailureMsg run on the thread that created
 * the presenter.
 */
package com.dalrolor.wjxny.proxy;

import android.os.Handler;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.mode.DataModel;
import com.dalrolor.wjxny.mode.RechargeOrdersImpl;

/**
 * Description : 充值订单
 * PackageName : com.dalrolor.wjxny.proxy
 */
public class RechargeOrdersPresenter {

    private RechargeOrdersView rechargeOrdersView;
    private Handler handler;   //使用Handler
    /**
     * Assigned only in the constructor and never replaced, so every request from this presenter
     * goes through the same model.
     */
    private DataModel dataModel;

    public RechargeOrdersPresenter(RechargeOrdersView rechargeOrdersView) {
        this.rechargeOrdersView = rechargeOrdersView;
        handler = new Handler();
        dataModel = new RechargeOrdersImpl();
    }

    public void getDisposeData(){
        dataModel.getData(rechargeOrdersView.getROUrl(), rechargeOrdersView.getROCode(), rechargeOrdersView.getROBody(), new DataModel.onDataListener() {
            @Override
            public void onSuccessListener(Object object, int what) {
                switch (what) {
                    case 1:
                        final Info info = (Info) object;   //获取数据
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                rechargeOrdersView.getROData(info);      //Presenter处理数据后，交于View处理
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
                        rechargeOrdersView.getRODataFailureMsg(string);
                    }
                });
            }

            @Override
            public void onFailureCodeListener(final String string, int code) {
                // Runs later, when the Handler's Looper reaches this message, not inside the
                // model's callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        rechargeOrdersView.getRODataFailureMsg(string);
                    }
                });
            }
        });
    }



}
