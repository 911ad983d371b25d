/*
 * Lets HomeLocationPresenter read url, body and code, and get back an Info or failure text.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

/**
 * 手机号归属地 View
 */
public interface HomeLocationView {
    String getHLUrl();

    String getHLBody();

    int getHLCode();

    void getHLData(Info info);

    void getHLDataFailureMsg(String msg);
}
