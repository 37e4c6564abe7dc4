/*
 * Independent static helpers for windows, assets, images, installed packages and input checks;
 * they share no state, and each call builds its own formatters. The ID-number check here is the
 * rule UserUtils.isIdCard uses. The password check runs the other way, delegating to
 * UserUtils.isPwd.
 */
package com.melriza.njgjj.launcher.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 公共工具方法
 */
public class Utils {

    private static final String TAG = "Utils";

    /**
     * 身份证号前17位的加权因子
     */
    private static final int[] CERT_WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /**
     * 校验码：前17位加权和除以11的余数对应的字符
     */
    private static final char[] CERT_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 设置状态栏颜色。colorRes is a colour resource id, for example R.color.main_BG.
     */
    public static void setStatusBarUtil(Activity activity, int colorRes) {
        Window window = activity.getWindow();
        // The status bar colour is only drawn when the window draws system bar backgrounds and is
        // not translucent, so both flags are set before the colour.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /**
     * 读取assets目录下的文件，返回其全部文本（UTF-8）。A missing asset gives "", which the
     * callers' JSON parsing then rejects.
     */
    public static String getJson(String fileName, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        InputStream inputStream = null;
        try {
            // A missing asset throws an IOException that is logged below, leaving the builder
            // empty; a failure midway returns the lines read so far.
            inputStream = context.getAssets().open(fileName);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // readLine strips line ends, so each line gets '\n' back; a non-empty file's text
                // therefore always ends with '\n'.
                stringBuilder.append(line).append('\n');
            }
        } catch (IOException e) {
            Log.e(TAG, "getJson " + fileName, e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 加载网络图片（callers pass MockLauncherActivityAgent.H5AddressString + a server path such
     * as "/img/a.png").
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        // Picasso loads asynchronously and sets the bitmap on the view when it arrives; this
        // method returns at once.
        Picasso.with(context).load(url).into(imageView);
    }

    /**
     * 判断手机上是否安装了某个应用
     */
    public static boolean isAvailable(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package it cannot find, and the
            // catch below turns that into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 校验18位居民身份证号：地区码首位1-9，出生日期是真实日期且不晚于今天，末位校验码按
     * GB 11643 计算（末位 x 大小写均可）。15-digit numbers of the old format are not accepted.
     * UserUtils.isIdCard uses this rule too.
     */
    public static boolean isCertinum(String certinum) {
        String id = certinum.trim().toUpperCase(Locale.ROOT);
        // The pattern is one nonzero digit, 16 more digits, then a final digit or X. It is checked
        // after trimming and upper-casing, so a lower-case x also passes.
        if (!id.matches("[1-9]\\d{16}[0-9X]")) {
            return false;
        }
        // 出生日期
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        // Strict parsing rejects impossible dates such as month 13 or 30 February instead of
        // rolling them into the next month.
        format.setLenient(false);
        try {
            Date birthday = format.parse(id.substring(6, 14));
            Calendar earliest = Calendar.getInstance();
            // clear() drops the current time fields, so the lower bound is exactly midnight at the
            // start of the year set below.
            earliest.clear();
            earliest.set(1900, Calendar.JANUARY, 1);
            if (birthday.before(earliest.getTime()) || birthday.after(new Date())) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        // 校验码
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The pattern has already made the first 17 characters digits, so subtracting '0'
            // gives each digit's value.
            sum += (id.charAt(i) - '0') * CERT_WEIGHT[i];
        }
        // Example: a weighted sum of 189 leaves 189 % 11 = 2, so the 18th character must be 'X'.
        return CERT_CHECK[sum % 11] == id.charAt(17);
    }

    /**
     * 新密码规则校验，规则见 UserUtils.isPwd（8-16位，必须包含字母、数字和特殊符号）。
     */
    public static boolean isPassword(String password) {
        return UserUtils.isPwd(password);
    }

    /**
     * 把在线咨询的时间 "yyyy-MM-dd HH:mm"（ZxzxAdapter 传入记录时间的前16位）转成Calendar。
     * A text that doesn't parse gives the current time, so the adapter can still compare rows.
     */
    public static Calendar strToZxzxCalendar(String str) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
        try {
            // DateFormat.parse(String) stops once the pattern is matched, so any text after the
            // minutes is ignored.
            calendar.setTime(format.parse(str));
        } catch (ParseException e) {
            Log.w(TAG, "strToZxzxCalendar: " + str);
        }
        return calendar;
    }
}
