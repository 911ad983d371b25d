/*
 * Fetches data for a PrepaidView: getDisposeData reads the URL, code and body from the view, hands
 * them to a PrepaidImpl model, and relays the model's callbacks back to the view. Every callback
 * is reposted through the Handler created in the constructor. The view is therefore only touched
 * on the thread that built the presenter, whichever thread the model reports from.
 */
package com.dalrolor.wjxny.proxy;

import android.os.Handler;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.mode.DataModel;
import com.dalrolor.wjxny.mode.PrepaidImpl;

/**
 * Description :预付款 Presenter
 * PackageName : com.dalrolor.wjxny.proxy
 */
public class PrepaidPresenter {

    private PrepaidView prepaidView ;
    /**
     * Bound to the constructing thread's Looper; the no-argument Handler constructor throws if
     * that thread has none.
     */
    private Handler handler;
    private DataModel dataModel;

    public PrepaidPresenter(PrepaidView prepaidView) {
        this.prepaidView = prepaidView;
        handler = new Handler();
        dataModel = new PrepaidImpl();
    }

    /**
     * The view's getters are read on every call, so a later call picks up changed input.
     */
    public void getDisposeData(){
        dataModel.getData(prepaidView.getPUrl(), prepaidView.getPCode(), prepaidView.getPBody(), new DataModel.onDataListener() {
            @Override
            public void onSuccessListener(Object object, int what) {
                switch (what) {
                    case 1:
                        final Info info = (Info) object;   //获取数据
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                prepaidView.getPData(info);      //Presenter处理数据后，交于View处理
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
                        prepaidView.getPDataFailureMsg(string);
                    }
                });
            }

            @Override
            public void onFailureCodeListener(final String string, int code) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        prepaidView.getPDataFailureMsg(string);
                    }
                });
            }
        });
    }



}
