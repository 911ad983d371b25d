/*
 * Runs a RegisterModeImpl request for a RegisterView and returns the outcome to that view.
 * getDisposeData reads the ZC URL, code and body. Its listener posts every reply to the Handler
 * made in the constructor, so getZCData and getZCDataFailureMsg run on the thread that created
 * this presenter.
 */
package com.dalrolor.wjxny.proxy;

import android.os.Handler;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.mode.DataModel;
import com.dalrolor.wjxny.mode.RegisterModeImpl;

/**
 * Description : 注册 Presenter
 * PackageName : com.dalrolor.wjxny.proxy
 */
public class RegisterPresenter {

    private RegisterView registerView;
    private Handler handler;   //使用Handler
    private DataModel dataModel;

    public RegisterPresenter(RegisterView registerView) {
        this.registerView = registerView;
        handler = new Handler();
        dataModel = new RegisterModeImpl();
    }

    public void getDisposeData(){
        // Nothing is returned here; the view hears back only through the posted callbacks.
        dataModel.getData(registerView.getZCUrl(), registerView.getZCCode(), registerView.getZCBody(), new DataModel.onDataListener() {
            @Override
            public void onSuccessListener(Object object, int what) {
                switch (what) {
                    case 1:
                        // Only tag 1 is read; any other tag leaves the view without a callback,
                        // success or failure.
                        final Info info = (Info) object;   //获取数据
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                registerView.getZCData(info);      //Presenter处理数据后，交于View处理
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
                        registerView.getZCDataFailureMsg(string);
                    }
                });
            }

            @Override
            public void onFailureCodeListener(final String string, int code) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        registerView.getZCDataFailureMsg(string);
                    }
                });
            }
        });
    }



}
