/*
 * Gives InsurePresenter its url, body and code, and receives the Info or error text.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

/**
 * 投保 View
 */
public interface InsureView {
    String getIUrl();

    String getIBody();

    int getICode();

    void getIData(Info info);

    void getIDataFailureMsg(String msg);
}
