/*
 * Lets JournalismPresenter read URL, body and code and hand back the Info or a failure message.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

/**
 * 新闻列表 View
 */
public interface JournalismView {
    String getNewUrl();

    String getNewBody();

    int getNewCode();

    void getNewData(Info info);

    void getNewDataFailureMsg(String msg);
}
