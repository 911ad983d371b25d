/*
 * Screen contract: supplies the request URL, body and code, and receives parsed Info or failure
 * text.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

/**
 * 电站数据列表 View
 */
public interface PowerStationDataView {
    String getPSDUrl();

    String getPSDBody();

    int getPSDCode();

    void getPSDData(Info info);

    void getPSDDataFailureMsg(String msg);
}
