/*
 * Supplies the Vyzm request parameters and receives its Info result or failure text.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

public interface VerificationYZMView {
    String getVyzmUrl();
    String getVyzmBody();
    int getVyzmCode();
    void getVyzmData(Info info);
    void getVyzmDataFailureMsg(String msg);
}
