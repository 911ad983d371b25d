/*
 * Supplies the request URL, body and code, and receives the returned Info or error.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

public interface CityView {
    String getCUrl();

    String getCBody();

    int getCCode();

    void getCData(Info datas);

    void getCDataFailureMsg(String log);
 }
