/*
 * Request source and reply target for RefuellingCardsPresenter; replies arrive on the thread that
 * built the presenter.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

/**
 * Description : 加油卡充值 加油卡对象获取 View
 * PackageName : com.dalrolor.wjxny.proxy
 */
public interface RefuellingCardsView {
    int getRCCode();
    String getRCUrl();
    String getRCBody();
    void getRCData(Info info);
    void getRCDataFailureMsg(String msg);
}
