/*
 * Same methods as SearchTypeView but a separate type, implemented for ServiceTelPresenter's
 * request and reply.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

/**
 * Description : 获取客服电话 View
 * PackageName : com.dalrolor.wjxny.proxy
 */
public interface ServiceTelView {
    int getSTCode();
    String getSTUrl();
    String getSTBody();
    void getSTData(Info info);
    void getSTDataFailureMsg(String msg);
}
