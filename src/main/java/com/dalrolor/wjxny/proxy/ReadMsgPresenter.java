/*
 * Fetches data for a ReadMsgView via a ReadMsgImpl model. Each getDisposeData call builds a new
 * listener. Its success path handles only tag 1, and both failure paths forward just the message
 * string. All of them post to the Handler, so the view runs on the presenter's creating thread.
 */
package com.dalrolor.wjxny.proxy;

import android.os.Handler;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.mode.DataModel;
import com.dalrolor.wjxny.mode.ReadMsgImpl;

/**
 * Description :个人中心——消息数据 Presenter
 * PackageName : com.dalrolor.wjxny.proxy
 */
public class ReadMsgPresenter {

    /**
     * Held for the life of this presenter and of any pending posted Runnable, since those
     * Runnables reach it through the presenter.
     */
    private ReadMsgView readMsgView;
    private Handler handler;   //使用Handler
    private DataModel dataModel;

    public ReadMsgPresenter(ReadMsgView readMsgView) {
        this.readMsgView = readMsgView;
        handler = new Handler();
        dataModel = new ReadMsgImpl();
    }

    public void getDisposeData(){
        dataModel.getData(readMsgView.getRMUrl(), readMsgView.getRMCode(), readMsgView.getRMBody(), new DataModel.onDataListener() {
            @Override
            public void onSuccessListener(Object object, int what) {
                switch (what) {
                    case 1:
                        // Declared final so the anonymous Runnable can capture it.
                        final Info info = (Info) object;   //获取数据
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                readMsgView.getRMData(info);      //Presenter处理数据后，交于View处理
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
                        readMsgView.getRMDataFailureMsg(string);
                    }
                });
            }

            @Override
            public void onFailureCodeListener(final String string, int code) {
                // Posting rather than calling directly puts the view call on the Handler's thread
                // instead of the model's callback thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        readMsgView.getRMDataFailureMsg(string);
                    }
                });
            }
        });
    }



}
