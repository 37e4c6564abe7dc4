/*
 * Each call formats the current device time with a fresh SimpleDateFormat, as that class can't be
 * shared across threads.
 */
package com.melriza.njgjj.launcher.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtils {

    /**
     * 当前时间，格式 yyyy-MM-dd HH:mm:ss（设备时区）
     */
    public static String getNowYMDHMSTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        return format.format(new Date());
    }
}
