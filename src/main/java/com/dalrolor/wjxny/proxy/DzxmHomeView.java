/*
 * Provides the request URL, body and code, and accepts the Info or failure message.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

/**
 * 调用数据的View
 */
public interface DzxmHomeView {

    String getDHUrl();

    String getDHBody();

    int getDHCode();

    void getDHData(Info datas);

    void getDHDataFailureMsg(String log);


}
