/*
 * Hands HotSearchPresenter its url, body and code, and receives the Info or error message.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

/**
 * 热门搜索 View
 */
public interface HotSearchView {
    String getHSUrl();

    String getHSBody();

    int getHSCode();

    void getHSData(Info info);

    void getHSDataFailureMsg(String msg);
}
