/*
 * Supplies the URL, code and body for PrepaidPresenter and receives its Info result or failure
 * message.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

/**
 * Description :  预付款 View
 * PackageName : com.dalrolor.wjxny.proxy
 */
public interface PrepaidView {
    int getPCode();
    String getPUrl();
    String getPBody();
    void getPData(Info info);
    void getPDataFailureMsg(String msg);
}
