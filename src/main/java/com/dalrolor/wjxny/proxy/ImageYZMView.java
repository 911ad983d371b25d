/*
 * Exposes ImageYZMPresenter's url, body and code, and receives its Info result or failure text.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

/**
 * 获取图形验证码 View
 */
public interface ImageYZMView {
    String getImageYzmUrl();

    String getImageYzmBody();

    int getImageYzmCode();

    void getImageYzmData(Info info);

    void getImageYzmDataFailureMsg(String msg);
}
