/*
 * Measures and empties the app's cache. getTotalCacheSize adds up the bytes under the internal
 * cache folder, plus the external cache folder when storage is mounted, and formats the total.
 * cleanInternalCache deletes everything inside the same folders.
 */
package com.melriza.njgjj.launcher.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存管理：计算和清除本应用的缓存。
 * The cache is the app's internal cache folder plus, when external storage is mounted, its
 * folder there (Android/data/&lt;package&gt;/cache). Other app data is never touched.
 */
public class DataCleanManager {

    /**
     * 缓存总大小，格式如 "0.0Byte"、"512.0Byte"、"12.3KB"、"4.5MB"、"1.2GB"。
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * 清除本应用的缓存：删除缓存目录里的全部内容（目录本身保留）。The external cache folder is
     * emptied as well, so that getTotalCacheSize reads the cleaned size afterwards.
     */
    public static void cleanInternalCache(Context context) {
        deleteFolderContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteFolderContents(context.getExternalCacheDir());
        }
    }

    /**
     * 文件或目录的总字节数；null 或不存在为 0。
     */
    private static long getFolderSize(File file) {
        // A missing folder, such as a null external cache dir, counts as 0. listFiles returns null
        // for a directory it can't list, which also adds nothing.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteFolderContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // A subdirectory is emptied first because File.delete fails on a directory that isn't
        // empty. A failed delete is ignored and the loop goes on.
        for (File child : files) {
            if (child.isDirectory()) {
                deleteFolderContents(child);
            }
            child.delete();
        }
    }

    /**
     * 格式化大小：不足1KB 用字节数加一位小数（"0.0Byte"），其余保留一位小数并四舍五入。
     */
    private static String getFormatSize(double size) {
        // Each unit is 1024 of the one below. 512 bytes prints as "512.0Byte" because the double
        // carries one decimal; 1280 bytes is 1.25 KB and becomes "1.3KB".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return round(kiloByte) + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return round(megaByte) + "MB";
        }
        return round(gigaByte) + "GB";
    }

    private static String round(double value) {
        // Going through Double.toString keeps 1.25 exact for BigDecimal, so HALF_UP rounds it to
        // 1.3 rather than acting on the binary value.
        return new BigDecimal(Double.toString(value)).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
