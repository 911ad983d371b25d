/*
 * Normalizes a server time to yyyy-MM-dd, trying the all-digits shape first and the date-prefix
 * shape second.
 */
package com.dalrolor.wjxny.tool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeUtils {

    /**
     * 服务器时间转显示日期 yyyy-MM-dd：Unix 秒数或 "yyyy-MM-dd HH:mm:ss" 都可以，
     * 其他格式（如 "2016"）原样返回，不抛异常
     */
    public static String ddtimedate(String time) {
        if (time == null) {
            return time;
        }
        // Nine to twelve digits are read as Unix seconds, multiplied to milliseconds and formatted
        // in the default time zone; a four-digit year does not match and skips this branch.
        if (time.matches("\\d{9,12}")) {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(time) * 1000L));
        }
        if (time.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            return time.substring(0, 10);
        }
        return time;
    }
}
