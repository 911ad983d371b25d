/*
 * Sends the request described by an IssueSearchView through an IssueSearchImpl and reports the
 * answer back to the view. getDisposeData reads URL, code and body from the view at call time and
 * gives getData a listener whose three callbacks each post a Runnable to the Handler made in the
 * constructor. That posting is what moves results off whatever thread getData reports on and onto
 * the constructing thread's Looper. Nothing is stored between calls.
 */
package com.dalrolor.wjxny.proxy;

import android.os.Handler;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.mode.DataModel;
import com.dalrolor.wjxny.mode.IssueSearchImpl;

/**
 * Links an IssueSearchView to IssueSearchImpl and posts every result back on the Handler's thread.
 */
public class IssueSearchPresenter {

    /**
     * Held for the presenter's lifetime and captured by every posted Runnable until it runs.
     */
    private IssueSearchView issueSearchView;

    private DataModel dataModel;

    private Handler handler;

    public IssueSearchPresenter(IssueSearchView issueSearchView) {
        this.issueSearchView = issueSearchView;
        // new Handler() binds to the constructing thread's Looper, so create this on the main
        // thread. Without a Looper it throws.
        this.handler = new Handler();
        dataModel = new IssueSearchImpl();
    }

    public void getDisposeData() {
        dataModel.getData(issueSearchView.getISUrl(), issueSearchView.getISCode(), issueSearchView.getISBody(), new DataModel.onDataListener() {
            @Override
            public void onSuccessListener(Object info, int type) {
                // Only type 1 is forwarded to the view. Other types produce no callback at all.
                switch (type){
                    case 1:
                        // The cast assumes type 1 always carries an Info; otherwise
                        // ClassCastException is thrown here and the view hears nothing.
                        final Info infos = (Info) info;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                issueSearchView.getISData(infos);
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
                        issueSearchView.getISDataFailureMsg(log);
                    }
                });
            }

            @Override
            public void onFailureCodeListener(final String log, int type) {
                // Both failure kinds end in the same view method, so the view cannot tell them
                // apart.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        issueSearchView.getISDataFailureMsg(log);
                    }
                });
            }
        });
    }
}
