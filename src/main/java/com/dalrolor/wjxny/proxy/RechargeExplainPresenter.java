/*
 * Loads data for a RechargeExplainView through a RechargeExplainImpl model. The constructor fixes
 * the view, the Handler and the model. getDisposeData then pulls the RE URL, code and body from
 * the view and starts the model request. It turns each listener callback into a post on the
 * Handler that calls the matching view method.
 */
package com.dalrolor.wjxny.proxy;

import android.os.Handler;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.mode.DataModel;
import com.dalrolor.wjxny.mode.RechargeExplainImpl;

/**
 * Description : 个人中心——充值须知 Presenter
 * PackageName : com.dalrolor.wjxny.proxy
 */
public class RechargeExplainPresenter {

    private RechargeExplainView rechargeExplainView;
    private Handler handler;   //使用Handler
    private DataModel dataModel;

    /**
     * If called on a thread with no Looper, the Handler construction throws a RuntimeException.
     */
    public RechargeExplainPresenter(RechargeExplainView rechargeExplainView) {
        this.rechargeExplainView = rechargeExplainView;
        handler = new Handler();
        dataModel = new RechargeExplainImpl();
    }

    public void getDisposeData(){
        dataModel.getData(rechargeExplainView.getREUrl(), rechargeExplainView.getRECode(), rechargeExplainView.getREBody(), new DataModel.onDataListener() {
            @Override
            public void onSuccessListener(Object object, int what) {
                // For example, a callback with what 1 and an Info reaches getREData, while what 2
                // does nothing at all.
                switch (what) {
                    case 1:
                        final Info info = (Info) object;   //获取数据
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                rechargeExplainView.getREData(info);      //Presenter处理数据后，交于View处理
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
                        rechargeExplainView.getREDataFailureMsg(string);
                    }
                });
            }

            // Reaches the same view method as the plain failure; the code value is not passed on.
            @Override
            public void onFailureCodeListener(final String string, int code) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        rechargeExplainView.getREDataFailureMsg(string);
                    }
                });
            }
        });
    }



}
