/*
 * ReadMsgPresenter pulls the request from the getters and answers via getRMData or
 * getRMDataFailureMsg on its Handler thread.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

/**
 * Description : 个人中心——消息数据  View
 * PackageName : com.dalrolor.wjxny.proxy
 */
public interface ReadMsgView {
    int getRMCode();
    String getRMUrl();
    String getRMBody();
    void getRMData(Info info);
    void getRMDataFailureMsg(String msg);
}
