/*
 * Gives RechargeExplainPresenter its URL, code and body, and takes back either an Info or a
 * failure message.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

/**
 * Description : 个人中心——充值须知 View
 * PackageName : com.dalrolor.wjxny.proxy
 */
public interface RechargeExplainView {
    int getRECode();
    String getREUrl();
    String getREBody();
    void getREData(Info info);
    void getREDataFailureMsg(String msg);
}
