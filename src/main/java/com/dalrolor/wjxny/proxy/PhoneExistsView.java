/*
 * Supplies URL, body and code to PhoneExistsPresenter and receives the Info or failure message.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

/**
 * 手机号是否已注册 View
 */
public interface PhoneExistsView {
    String getPEUrl();

    String getPEBody();

    int getPECode();

    void getPEData(Info info);

    // "注册失败" here means the number is already registered.
    void getPEDataFailureMsg(String msg);
}
