/*
 * Gives a request's URL, body and code, and takes the resulting Info or error text.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

public interface DDcancelView {
    String getDDUrl();

    String getDDBody();

    int getDDCode();

    void getDDData(Info info);

    void getDDDataFailureMsg(String log);


}
