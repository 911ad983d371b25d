/*
 * RechargeOrdersPresenter reads the three getters per request and calls back with an Info or an
 * error string.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

/**
 * Description : 充值订单 View
 * PackageName : com.dalrolor.wjxny.proxy
 */
public interface RechargeOrdersView {
    int getROCode();
    String getROUrl();
    String getROBody();
    void getROData(Info info);
    void getRODataFailureMsg(String msg);
}
