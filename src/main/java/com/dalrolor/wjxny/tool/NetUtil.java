/*
 * Answers whether the device has a connected active network; a missing ConnectivityManager and a
 * missing active network both count as offline.
 */
package com.dalrolor.wjxny.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络判断工具
 */
public class NetUtil {

    /**
     * 当前是否有已连接的网络
     */
    public static boolean checkNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
