/*
 * Gives IsCollectPresenter the request's URL, body and code and receives the Info on success or a
 * message on any failure.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

/**
 * 是否已收藏 View
 */
public interface IsCollectView {
    String getICUrl();

    String getICBody();

    int getICCode();

    void getICData(Info info);

    // data.state 2 (未收藏) also arrives here, with the message "失败".
    void getICDataFailureMsg(String msg);
}
