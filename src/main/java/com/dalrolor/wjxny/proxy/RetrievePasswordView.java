/*
 * Supplies RetrievePasswordPresenter's request and receives its reply, posted on the presenter's
 * Handler thread.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

/**
 * Description : 找回密码 View
 * PackageName : com.dalrolor.wjxny.proxy
 */
public interface RetrievePasswordView {
    int getRPCode();
    String getRPUrl();
    String getRPBody();
    void getRPData(Info info);
    void getRPDataFailureMsg(String msg);
}
