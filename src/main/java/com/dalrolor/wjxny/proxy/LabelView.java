/*
 * Contract between a screen and LabelPresenter: three getters describe the request and two
 * callbacks receive the resulting Info or failure message.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

/**
 * 标签（首页跑马灯）数据的View
 */
public interface LabelView {

    /**
     * Each getter is read once per getDisposeData call. Results come back through the last two
     * methods.
     */
    String getLabelUrl();

    String getLabelBody();

    int getLabelCode();

    void getLabelData(Info info);

    void getLabelDataFailureMsg(String msg);
}
