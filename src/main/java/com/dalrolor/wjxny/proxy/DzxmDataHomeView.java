/*
 * Supplies the request URL, body and code, and receives the Info or error text.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

public interface DzxmDataHomeView {
    String getDHDUrl();

    String getDHDBody();

    int getDHDCode();

    void getDHDData(Info datas);

    void getDHDDataFailureMsg(String log);



}
