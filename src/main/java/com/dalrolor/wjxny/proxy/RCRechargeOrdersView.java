/*
 * Request input and result callbacks for RCRechargeOrdersPresenter; both callbacks run on the
 * presenter's Handler thread.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

/**
 * Description : 加油卡充值 充值订单
 * PackageName : com.dalrolor.wjxny.proxy
 */
public interface RCRechargeOrdersView {
    int getJYKCode();
    String getJYKUrl();
    String getJYKBody();
    void getJYKData(Info info);
    void getJYKDataFailureMsg(String msg);
}
