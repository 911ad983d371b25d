/*
 * Runs the LoginImpl request described by a LoginView and reports back to it. getDisposeData reads
 * getLVUrl, getLVCode and getLVBody and hands them to getData with an anonymous listener. Every
 * callback posts a Runnable to the Handler built in the constructor, so the view methods run on
 * the Looper thread that created the presenter, not on the thread that calls the listener unless
 * the two are the same.
 */
package com.dalrolor.wjxny.proxy;

import android.os.Handler;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.mode.DataModel;
import com.dalrolor.wjxny.mode.LoginImpl;

/**
 * Links a LoginView to LoginImpl and posts every result back on the Handler's thread.
 */
public class LoginPresenter {

    private LoginView loginView;

    /**
     * Created once in the constructor; every getDisposeData call reuses it.
     */
    private DataModel dataModel;

    private Handler handler;

    public LoginPresenter(LoginView loginView) {
        this.loginView = loginView;
        // new Handler() binds to the constructing thread's Looper, so create this on the main
        // thread. Without a Looper it throws.
        this.handler = new Handler();
        dataModel = new LoginImpl();
    }

    public void getDisposeData() {
        dataModel.getData(loginView.getLVUrl(), loginView.getLVCode(), loginView.getLVBody(), new DataModel.onDataListener() {
            @Override
            public void onSuccessListener(Object info, int type) {
                // Only type 1 is forwarded to the view. Other types produce no callback at all.
                switch (type){
                    case 1:
                        // The payload is cast without a check, so a type 1 result that is not an
                        // Info throws ClassCastException.
                        final Info infos = (Info) info;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                loginView.getLVData(infos);
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
            @Override
            public void onFailureListener(final String log) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loginView.getLVDataFailureMsg(log);
                    }
                });
            }

            // The failure type is dropped; only log reaches the view.
            @Override
            public void onFailureCodeListener(final String log, int type) {
                // Both failure kinds end in the same view method, so the view cannot tell them
                // apart.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loginView.getLVDataFailureMsg(log);
                    }
                });
            }
        });
    }
}
