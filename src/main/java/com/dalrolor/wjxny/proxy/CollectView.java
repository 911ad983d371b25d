/*
 * Gives the request URL, body and code, and receives the Info or error message.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

public interface CollectView {
    String getCollectUrl();

    String getCollectBody();

    int getCollectCode();

    void getCollectData(Info info);

    void getCollectDataFailureMsg(String log);
}
