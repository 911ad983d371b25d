/*
 * Gives InsuranceContentPresenter its url, body and code, and receives the Info or error text.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

/**
 * 保险详情 View
 */
public interface InsuranceContentView {
    String getICUrl();

    String getICBody();

    int getICCode();

    void getICData(Info info);

    void getICDataFailureMsg(String msg);
}
