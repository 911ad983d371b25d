/*
 * Supplies a request's URL, body and code, then receives its Info or failure text.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

public interface BinaryCodeView {
    String getBCUrl();

    String getBCBody();

    int getBCCode();

    void getBCData(Info info);

    void getBCDataFailureMsg(String log);
}
