/*
 * Serves two requests: the SV methods feed SubmitPresenter and the LL methods feed
 * SubmitLLPresenter, each with its own parameters and callbacks.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

public interface SubmitView {
    String getSVUrl();
    String getSVBody();
    int getSVCode();
    void getSVData(Info info);
    void getSVDataFailureMsg(String msg);
    String getLLBody();
    String getLLUrl();
    int getLLCode();
    void getLLData(Info info);
    void getLLDataFailureMsg(String msg);
}
