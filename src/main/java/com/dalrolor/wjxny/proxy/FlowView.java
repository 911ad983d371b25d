/*
 * Gives FlowPresenter its request url, body and code, and takes back the result or error.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

/**
 * 流量套餐 View
 */
public interface FlowView {
    String getFUrl();

    String getFBody();

    int getFCode();

    void getFData(Info info);

    void getFDataFailureMsg(String msg);
}
