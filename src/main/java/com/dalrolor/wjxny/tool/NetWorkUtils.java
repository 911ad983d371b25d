/*
 * Returns a dotted IPv4 string from the first source that yields one; every failure, exceptions
 * included, ends in the fixed loopback fallback.
 */
package com.dalrolor.wjxny.tool;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 获取本机 IP（微信支付下单用）
 */
public class NetWorkUtils {

    /**
     * 本机 IPv4 地址：先取 WiFi 地址，再查网卡，都没有时返回 127.0.0.1
     */
    public static String getLocalIpAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // An address of 0 stands for no WiFi address, which also covers a missing manager or
            // missing connection info.
            int ip = wm == null || wm.getConnectionInfo() == null ? 0 : wm.getConnectionInfo().getIpAddress();
            if (ip != 0) {
                // The lowest byte becomes the first part: bytes 1, 2, 3, 4 from low to high give
                // 1.2.3.4.
                return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
            }
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // The first non-loopback IPv4 address in enumeration order wins; IPv6
                    // addresses are skipped.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "127.0.0.1";
    }
}
