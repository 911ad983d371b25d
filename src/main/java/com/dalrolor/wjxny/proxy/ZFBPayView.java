/*
 * Supplies the ZFBPay request parameters and receives its Info or failure message.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

public interface ZFBPayView {
    String getZFBUrl();
    String getZFBBody();
    int getZFBCode();
    void getZFBData(Info info);
    void getZFBDataFailureMsg(String msg);
}
