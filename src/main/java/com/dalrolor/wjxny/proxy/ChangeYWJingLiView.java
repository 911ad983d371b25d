/*
 * Supplies the request URL, body and code through getAdd methods and receives the results.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

public interface ChangeYWJingLiView {
    String getAddUrl();

    String getAddBody();

    int getAddCode();

    void getAddData(Info info);

    void getAddDataFailureMsg(String log);
}
