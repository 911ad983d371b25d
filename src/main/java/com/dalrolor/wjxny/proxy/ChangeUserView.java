/*
 * Provides the request URL, body and code, and accepts the returned Info or error text.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

public interface ChangeUserView {
    String getCUUrl();

    String getCUBody();

    int getCUCode();

    void getCUData(Info info);

    void getCUDataFailureMsg(String log);
}
