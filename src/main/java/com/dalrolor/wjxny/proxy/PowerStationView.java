/*
 * Contract used by PowerStationPresenter: it reads the URL, code and body, then delivers Info or
 * failure text.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

/**
 * 电站项目列表 View
 */
public interface PowerStationView {
    String getPSUrl();

    String getPSBody();

    int getPSCode();

    void getPSData(Info info);

    void getPSDataFailureMsg(String msg);
}
