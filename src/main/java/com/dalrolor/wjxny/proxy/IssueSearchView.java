/*
 * Supplies URL, body and code to IssueSearchPresenter and receives the resulting Info or failure
 * message.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

/**
 * 常见问题搜索 View
 */
public interface IssueSearchView {
    String getISUrl();

    String getISBody();

    int getISCode();

    void getISData(Info info);

    void getISDataFailureMsg(String msg);
}
