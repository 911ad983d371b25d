/*
 * Supplies the Tobepaid request parameters and receives the resulting Info or a failure message.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

public interface TobepaidView {
    String getTobepaidUrl();
    String getTobepaidBody();
    int getTobepaidCode();
    void getTobepaidData(Info info);
    void getTobepaidDataFailureMsg(String msg);
}
