/*
 * RegisterPresenter reads the request from the getters and delivers an Info or a failure message
 * back.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

/**
 * Description : 注册 View
 * PackageName : com.dalrolor.wjxny.proxy
 */
public interface RegisterView {
    int getZCCode();
    String getZCUrl();
    String getZCBody();
    void getZCData(Info info);
    void getZCDataFailureMsg(String msg);
}
