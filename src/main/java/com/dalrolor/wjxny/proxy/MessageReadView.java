/*
 * Lets MessageReadPresenter read the request's URL, body and code, then receive the resulting Info
 * or a failure message on the Handler's thread.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

/**
 * 消息未读数量的View
 */
public interface MessageReadView {

    /**
     * Each getter is read once per getDisposeData call. Results come back through the last two
     * methods; the count arrives as text in Info.count.
     */
    String getMRUrl();

    String getMRBody();

    int getMRCode();

    void getMRData(Info info);

    void getMRDataFailureMsg(String msg);
}
