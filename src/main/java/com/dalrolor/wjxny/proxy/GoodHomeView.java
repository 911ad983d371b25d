/*
 * Provides GoodHomePresenter's url, body and code, and accepts the Info or failure message.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

/**
 * 商品列表 View
 */
public interface GoodHomeView {
    String getGHUrl();

    String getGHBody();

    int getGHCode();

    void getGHData(Info info);

    void getGHDataFailureMsg(String msg);
}
