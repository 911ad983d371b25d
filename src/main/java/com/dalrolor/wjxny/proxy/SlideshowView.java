/*
 * Supplies the slideshow request parameters and receives its Info result or failure message.
 */
package com.dalrolor.wjxny.proxy;

import com.dalrolor.wjxny.entity.Info;

public interface SlideshowView {
    // 轮播图
    String getSSUrl();
    String getSSBody();
    int getSSCode();
    void getSSData(Info info);
    void getSSDataFailureMsg(String msg);
}
