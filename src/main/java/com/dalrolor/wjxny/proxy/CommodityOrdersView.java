/*
 * Supplies the request URL, body and code, and gets back an Info or failure text.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

public interface CommodityOrdersView {

    String getCoUrl();

    String getCoBody();

    int getCoCode();

    void getCoData(Info datas);

    void getCoDataFailureMsg(String log);
}
