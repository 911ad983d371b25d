/*
 * Supplies URL, body and code to LoginPresenter and receives its Info or failure message.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

/**
 * 登录 View
 */
public interface LoginView {
    String getLVUrl();

    String getLVBody();

    int getLVCode();

    void getLVData(Info info);

    void getLVDataFailureMsg(String msg);
}
