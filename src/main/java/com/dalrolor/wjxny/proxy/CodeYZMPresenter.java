/*
 * Wires a CodeYZMView to a CodeYZMImpl model. getDisposeData passes the view's URL, code and body
 * to the model along with an anonymous listener, which relays success and failure back to the
 * view. Each relay is posted on the Handler created in the constructor, so the view is only called
 * on that Handler's thread.
 */
package com.dalrolor.wjxny.proxy;

import android.os.Handler;

import com.dalrolor.wjxny.entity.Info;
import com.dalrolor.wjxny.mode.CodeYZMImpl;
import com.dalrolor.wjxny.mode.DataModel;

public class CodeYZMPresenter {

    private CodeYZMView codeYZMView;

    private DataModel dataModel;

    private  Handler handler;


    public CodeYZMPresenter(CodeYZMView codeYZMView) {
        this.codeYZMView = codeYZMView;
        // Handler() binds to the calling thread's Looper, so the presenter must be constructed on
        // a Looper thread such as the UI thread, or this line throws.
        handler=new Handler();
        dataModel = new CodeYZMImpl();
    }

    public void getDisposeData() {
        dataModel.getData(codeYZMView.getCodeYzmUrl(), codeYZMView.getCodeYzmCode(), codeYZMView.getCodeYzmBody(), new DataModel.onDataListener() {
            @Override
            public void onSuccessListener(Object info, int type) {
                    // Only type 1 is forwarded, and other types vanish silently.
                    switch (type) {
                        case 1:
                            final Info infos=(Info)info;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    codeYZMView.getCodeYzmData(infos);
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
                        codeYZMView.getCodeYzmDataFailureMsg(log);
                    }
                });
            }

            @Override
            public void onFailureCodeListener(final String log, int type) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        codeYZMView.getCodeYzmDataFailureMsg(log);
                    }
                });

            }
        });
    }


}
