/*
 * QueryPresenter reads its request from the three getters and reports back through the last two
 * methods.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

/**
 * Description : 查询 View
 * PackageName : com.dalrolor.wjxny.proxy
 */
public interface QueryView {
    int getQCode();
    String getQUrl();
    String getQBody();
    void getQData(Info info);
    void getQDataFailureMsg(String msg);
}
