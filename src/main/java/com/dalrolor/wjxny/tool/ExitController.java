/*
 * Holds a two-second exit window: ChangState opens it with the current uptime, and isFlag reports
 * it as open, resetting the flag on the first call after it expires.
 */
package com.dalrolor.wjxny.tool;

import android.os.SystemClock;

/**
 * 再按一次退出：ChangState 之后约 2 秒内 isFlag 为 true，过后自动复位
 */
public class ExitController {

    private static final long EXIT_TIME = 2000;

    private boolean flag = false;

    private long changeTime;

    public boolean isFlag() {
        if (flag && SystemClock.uptimeMillis() - changeTime > EXIT_TIME) {
            flag = false;
        }
        return flag;
    }

    public void ChangState() {
        flag = true;
        changeTime = SystemClock.uptimeMillis();
    }
}
