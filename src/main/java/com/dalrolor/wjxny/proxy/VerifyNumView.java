/*
 * Supplies the VN request parameters and takes its Info or failure message.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

public interface VerifyNumView {
    String getVNUrl();
    String getVNBody();
    int getVNCode();
    void getVNData(Info info);
    void getVNDataFailureMsg(String msg);
}
