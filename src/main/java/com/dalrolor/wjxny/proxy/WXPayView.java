/*
 * Supplies the WXPay request parameters and receives the Info or failure message.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

public interface WXPayView {
    String getWXUrl();
    String getWXBody();
    int getWXCode();
    void getWXData(Info info);
    void getWXDataFailureMsg(String msg);
}
