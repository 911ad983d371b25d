/*
 * SearchTypePresenter reads the getters once per request and replies through getSTData or
 * getSTDataFailureMsg.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

/**
 * Description : 获取支付列表 View
 * PackageName : com.dalrolor.wjxny.proxy
 */
public interface SearchTypeView {
    int getSTCode();
    String getSTUrl();
    String getSTBody();
    void getSTData(Info info);
    void getSTDataFailureMsg(String msg);
}
