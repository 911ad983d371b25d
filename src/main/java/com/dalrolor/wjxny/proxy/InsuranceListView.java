/*
 * Supplies InsuranceListPresenter's url, body and code, and accepts its Info or failure message.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

/**
 * 保险列表 View
 */
public interface InsuranceListView {
    String getILUrl();

    String getILBody();

    int getILCode();

    void getILData(Info info);

    void getILDataFailureMsg(String msg);
}
