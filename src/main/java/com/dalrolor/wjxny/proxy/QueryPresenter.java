/*
 * Loads results for a QueryView through a QueryImpl model. getDisposeData passes the view's URL,
 * code and body to the model. Each callback is posted to the Handler made in the constructor
 * before the view is called, so results and errors reach the view on the thread that created the
 * presenter.
 */
package com.dalrolor.wjxny.proxy;

import android.os.Handler;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.mode.DataModel;
import com.dalrolor.wjxny.mode.QueryImpl;

/**
 * Description : 查询的 Presenter
 * PackageName : com.dalrolor.wjxny.proxy
 */
public class QueryPresenter {

    private QueryView queryView ;
    private Handler handler;
    private DataModel dataModel;

    public QueryPresenter(QueryView queryView) {
        this.queryView = queryView;
        handler = new Handler();
        dataModel = new QueryImpl();
    }

    public void getDisposeData(){
        dataModel.getData(queryView.getQUrl(), queryView.getQCode(), queryView.getQBody(), new DataModel.onDataListener() {
            @Override
            public void onSuccessListener(Object object, int what) {
                // Only a result tagged 1 is cast to Info and delivered; any other tag ends here
                // with no call to the view.
                switch (what) {
                    case 1:
                        final Info info = (Info) object;   //获取数据
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                queryView.getQData(info);      //Presenter处理数据后，交于View处理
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
                        queryView.getQDataFailureMsg(string);
                    }
                });
            }

            // Only the message is forwarded, so the view receives the same call as for
            // onFailureListener.
            @Override
            public void onFailureCodeListener(final String string, int code) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        queryView.getQDataFailureMsg(string);
                    }
                });
            }
        });
    }



}
