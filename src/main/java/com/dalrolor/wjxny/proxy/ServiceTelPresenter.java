/*
 * Loads data for a ServiceTelView from a ServiceTelImpl model. getDisposeData reads the ST URL,
 * code and body from the view and passes in a listener whose branches each post to the Handler.
 * getSTData receives a tag-1 Info and getSTDataFailureMsg receives failure text, both on the
 * thread that built this presenter.
 */
package com.dalrolor.wjxny.proxy;

import android.os.Handler;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.mode.DataModel;
import com.dalrolor.wjxny.mode.ServiceTelImpl;

/**
 * Description : 获取服务电话 Presenter
 * PackageName : com.dalrolor.wjxny.proxy
 */
public class ServiceTelPresenter {

    private ServiceTelView serviceTelView ;
    private Handler handler;
    private DataModel dataModel;

    /**
     * Must be called where a Looper exists; the view stored here is used for every later
     * getDisposeData call.
     */
    public ServiceTelPresenter(ServiceTelView serviceTelView) {
        this.serviceTelView = serviceTelView;
        handler = new Handler();
        dataModel = new ServiceTelImpl();
    }

    public void getDisposeData(){
        dataModel.getData(serviceTelView.getSTUrl(), serviceTelView.getSTCode(), serviceTelView.getSTBody(), new DataModel.onDataListener() {
            @Override
            public void onSuccessListener(Object object, int what) {
                switch (what) {
                    case 1:
                        // Other tags skip this case, leaving the view without any reply.
                        final Info info = (Info) object;   //获取数据
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                serviceTelView.getSTData(info);      //Presenter处理数据后，交于View处理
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
                        serviceTelView.getSTDataFailureMsg(string);
                    }
                });
            }

            // Only the message is forwarded, matching onFailureListener.
            @Override
            public void onFailureCodeListener(final String string, int code) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        serviceTelView.getSTDataFailureMsg(string);
                    }
                });
            }
        });
    }



}
