/*
 * Supplies URL, body and code to InvestmentPresenter and receives its resulting Info or failure
 * message.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

/**
 * 我要投资 View
 */
public interface InvestmentView {
    String getTZUrl();

    String getTZBody();

    int getTZCode();

    void getTZData(Info info);

    void getTZDataFailureMsg(String msg);
}
