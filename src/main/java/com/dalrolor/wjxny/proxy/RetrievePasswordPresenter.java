/*
 * Issues a RetrievePasswordImpl request for a RetrievePasswordView and relays the result back. The
 * view provides the RP URL, code and body when getDisposeData runs. The model reports through the
 * anonymous listener, and every branch posts a Runnable to the Handler. The view methods therefore
 * execute on the presenter's creating thread rather than the model's.
 */
package com.dalrolor.wjxny.proxy;

import android.os.Handler;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.mode.DataModel;
import com.dalrolor.wjxny.mode.RetrievePasswordImpl;

/**
 * Description : 找回密码 Presenter
 * PackageName : com.dalrolor.wjxny.proxy
 */
public class RetrievePasswordPresenter {

    private RetrievePasswordView retrievePasswordView;
    private Handler handler;   //使用Handler
    private DataModel dataModel;

    /**
     * Each presenter builds its own model and Handler.
     */
    public RetrievePasswordPresenter(RetrievePasswordView retrievePasswordView) {
        this.retrievePasswordView = retrievePasswordView;
        handler = new Handler();
        dataModel = new RetrievePasswordImpl();
    }

    public void getDisposeData(){
        dataModel.getData(retrievePasswordView.getRPUrl(), retrievePasswordView.getRPCode(), retrievePasswordView.getRPBody(), new DataModel.onDataListener() {
            @Override
            public void onSuccessListener(Object object, int what) {
                // The tag from the model picks the branch: 1 means an Info payload, and no other
                // tag is handled.
                switch (what) {
                    case 1:
                        final Info info = (Info) object;   //获取数据
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                retrievePasswordView.getRPData(info);      //Presenter处理数据后，交于View处理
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
                        retrievePasswordView.getRPDataFailureMsg(string);
                    }
                });
            }

            @Override
            public void onFailureCodeListener(final String string, int code) {
                // Only the message is passed on, so the view sees the same call as for
                // onFailureListener.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        retrievePasswordView.getRPDataFailureMsg(string);
                    }
                });
            }
        });
    }



}
