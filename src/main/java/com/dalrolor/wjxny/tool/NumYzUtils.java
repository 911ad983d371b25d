/*
 * matches() tests the whole string: a phone must be exactly 1 plus ten digits, and a password
 * needs an ASCII letter and a digit anywhere.
 */
package com.dalrolor.wjxny.tool;

/**
 * 手机号、密码格式验证
 */
public class NumYzUtils {

    /**
     * 完整的 11 位大陆手机号（1 开头）
     */
    public static boolean isPhoneNumberValid(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * 密码必须同时包含字母和数字
     */
    public static boolean ispsd(String psd) {
        return psd != null && psd.matches(".*[a-zA-Z].*") && psd.matches(".*\\d.*");
    }
}
