/*
 * Holds a static, non-final base URL that is meant to be prefixed to endpoint paths.
 */
package com.dalrolor.wjxny.okhttpUtils;

public class Constants {
    /**
     * 拼接到接口前面
     **/
    public static String WAI_WebName = "http://apis.baidu.com/songshuxiansheng/news/";
}
