/*
 * Requests data for an RCRechargeOrdersView from an RCRechargeOrdersImpl model and routes the
 * answer back to that view. getDisposeData reads the JYK URL, code and body. The anonymous
 * listener reposts success and both kinds of failure through the Handler built in the constructor,
 * so the view's callbacks run on the thread that made this presenter.
 */
package com.dalrolor.wjxny.proxy;

import android.os.Handler;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.mode.DataModel;
import com.dalrolor.wjxny.mode.RCRechargeOrdersImpl;

/**
 * Description :加油卡充值 充值订单 Presenter
 * PackageName : com.dalrolor.wjxny.proxy
 */
public class RCRechargeOrdersPresenter {

    private RCRechargeOrdersView rcRechargeOrdersView;
    private Handler handler;   //使用Handler
    private DataModel dataModel;

    /**
     * Must run on a thread with a Looper, such as the main thread, because new Handler() attaches
     * to the current thread's Looper.
     */
    public RCRechargeOrdersPresenter(RCRechargeOrdersView rcRechargeOrdersView) {
        this.rcRechargeOrdersView = rcRechargeOrdersView;
        handler = new Handler();
        dataModel = new RCRechargeOrdersImpl();
    }

    public void getDisposeData(){
        dataModel.getData(rcRechargeOrdersView.getJYKUrl(), rcRechargeOrdersView.getJYKCode(), rcRechargeOrdersView.getJYKBody(), new DataModel.onDataListener() {
            @Override
            public void onSuccessListener(Object object, int what) {
                switch (what) {
                    case 1:
                        // The cast throws ClassCastException if the model reports tag 1 with
                        // something other than an Info.
                        final Info info = (Info) object;   //获取数据
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                rcRechargeOrdersView.getJYKData(info);      //Presenter处理数据后，交于View处理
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
                        rcRechargeOrdersView.getJYKDataFailureMsg(string);
                    }
                });
            }

            @Override
            public void onFailureCodeListener(final String string, int code) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        rcRechargeOrdersView.getJYKDataFailureMsg(string);
                    }
                });
            }
        });
    }



}
