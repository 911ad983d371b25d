/*
 * Supplies URL, body and code to MyBusinessManagerPresenter and receives the resulting Info or
 * failure message.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

/**
 * 我的业务经理 View
 */
public interface MyBusinessManagerView {
    String getBMUrl();

    String getBMBody();

    int getBMCode();

    void getBMData(Info info);

    void getBMDataFailureMsg(String msg);
}
