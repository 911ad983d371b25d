/*
 * Supplies FlowDefaultPresenter's request url, body and code, and receives its Info or failure
 * text.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

/**
 * 默认流量套餐 View
 */
public interface FlowDefaultView {
    String getFDUrl();

    String getFDBody();

    int getFDCode();

    void getFDData(Info info);

    void getFDDataFailureMsg(String msg);
}
