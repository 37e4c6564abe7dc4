package com.melriza.njgjj.launcher.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.melriza.njgjj.launcher.H5JSAPI.MyJSApiPlugin;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件（H5页面的保存图片、PDF）并保存到本应用的下载目录。
 * The download runs on its own thread. The file goes to the app's external files
 * Download folder, or to the cache folder's Download folder when there is no external storage.
 * When it ends, on the main thread, a toast tells the user and the H5 page that asked
 * (MyJSApiPlugin.mContext) gets {"recode":"0","msg":...,"path":...} or {"recode":"1","msg":...}.
 */
public class DonwloadSavePdf {

    private static final String TAG = "DonwloadSavePdf";
    private static final int TIMEOUT = 15000;

    /**
     * @param context  用来找保存目录和显示提示
     * @param url      文件地址（http/https）
     * @param fileName 保存的文件名；为空时取url最后一段，再没有就按时间生成
     */
    public static void donwloadPdg(final Context context, final String url, final String fileName) {
        final H5BridgeContext bridgeContext = MyJSApiPlugin.mContext;
        if (context == null || url == null || "".equals(url.trim())) {
            finish(context, bridgeContext, null, "图片地址为空，保存失败");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = null;
                HttpURLConnection connection = null;
                InputStream in = null;
                OutputStream out = null;
                try {
                    File dir = getSaveDir(context);
                    file = new File(dir, getFileName(url.trim(), fileName));
                    connection = (HttpURLConnection) new URL(url.trim()).openConnection();
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    connection.setRequestMethod("GET");
                    int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new IllegalStateException("httpcode-" + code);
                    }
                    in = connection.getInputStream();
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.flush();
                    finish(context, bridgeContext, file, null);
                } catch (Exception e) {
                    Log.e(TAG, "download " + url, e);
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                    finish(context, bridgeContext, null, "保存失败");
                } finally {
                    close(in);
                    close(out);
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    private static File getSaveDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        }
        if (dir == null) {
            dir = new File(context.getCacheDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Only the last path part of a name is used, so a name can't leave the download folder.
     */
    private static String getFileName(String url, String fileName) {
        String name = fileName == null ? "" : new File(fileName.trim()).getName();
        if ("".equals(name) || ".".equals(name) || "..".equals(name)) {
            String path = Uri.parse(url).getLastPathSegment();
            name = path == null ? "" : new File(path).getName();
        }
        if ("".equals(name) || ".".equals(name) || "..".equals(name)) {
            name = "download_" + System.currentTimeMillis();
        }
        return name;
    }

    private static void finish(final Context context, final H5BridgeContext bridgeContext, final File file, final String error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject result = new JSONObject();
                if (file != null) {
                    // 通知图库扫描新文件
                    Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                    context.sendBroadcast(scan);
                    ToastHelper.showToast(context, "已保存到" + file.getAbsolutePath());
                    result.put("recode", "0");
                    result.put("msg", "保存成功");
                    result.put("path", file.getAbsolutePath());
                } else {
                    if (context != null) {
                        ToastHelper.showToast(context, error);
                    }
                    result.put("recode", "1");
                    result.put("msg", error);
                }
                if (bridgeContext != null) {
                    bridgeContext.sendBridgeResult(result);
                }
            }
        });
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
