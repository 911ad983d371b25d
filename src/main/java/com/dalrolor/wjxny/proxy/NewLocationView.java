/*
 * Supplies URL, body and code to NewLocationPresenter and receives the resulting Info or failure
 * message.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

/**
 * 新建收货地址 View
 */
public interface NewLocationView {
    String getNLUrl();

    String getNLBody();

    int getNLCode();

    void getNLData(Info info);

    void getNLDataFailureMsg(String msg);
}
