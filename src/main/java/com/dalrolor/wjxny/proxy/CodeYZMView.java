/*
 * Provides a request URL, body and code, and takes back its Info or failure text.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

/**
 * 获取验证码View
 */
public interface CodeYZMView {

    String getCodeYzmUrl();

    String getCodeYzmBody();

    int getCodeYzmCode();

    void getCodeYzmData(Info info);

    void getCodeYzmDataFailureMsg(String log);

}
