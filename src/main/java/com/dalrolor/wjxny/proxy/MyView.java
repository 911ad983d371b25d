/*
 * Supplies URL, body and code to MyPresenter and receives its Info or failure message.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

/**
 * 个人信息 View
 */
public interface MyView {
    String getMVUrl();

    String getMVBody();

    int getMVCode();

    void getMVData(Info info);

    void getMVDataFailureMsg(String msg);
}
