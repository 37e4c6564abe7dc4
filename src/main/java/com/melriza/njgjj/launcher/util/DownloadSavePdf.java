/*
 * Saves a file from a URL for an H5 page. downloadPdf captures the bridge context that asked, then
 * a new thread fetches the URL with GET and streams it into the save folder. Any failure, a
 * non-200 status included, deletes the partly written file. Either way finish posts to the main
 * thread, where the outcome is toasted and sent back over the captured bridge.
 */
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
public class DownloadSavePdf {

    private static final String TAG = "DownloadSavePdf";
    /**
     * Applies separately to connecting and to each wait for data, in milliseconds.
     */
    private static final int TIMEOUT = 15000;

    /**
     * @param context  用来找保存目录和显示提示
     * @param url      文件地址（http/https）
     * @param fileName 保存的文件名（MyJSApiPlugin 已去掉路径部分）
     */
    public static void downloadPdf(final Context context, final String url, final String fileName) {
        // Read now on the calling thread, so the result goes to the page that made this request
        // even if the plugin's static context changes meanwhile.
        final H5BridgeContext bridgeContext = MyJSApiPlugin.mContext;
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = null;
                HttpURLConnection connection = null;
                InputStream in = null;
                OutputStream out = null;
                try {
                    // The File is made before connecting so the catch can find it. It exists on
                    // disk only once the output stream has been opened.
                    file = new File(getSaveDir(context), fileName);
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    connection.setRequestMethod("GET");
                    int code = connection.getResponseCode();
                    // Any status other than 200 becomes an exception and takes the same failure
                    // path.
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new IllegalStateException("httpcode-" + code);
                    }
                    in = connection.getInputStream();
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int len;
                    // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.flush();
                    finish(context, bridgeContext, file);
                } catch (Exception e) {
                    Log.e(TAG, "download " + url, e);
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                    // A null file tells finish to report failure with recode "1".
                    finish(context, bridgeContext, null);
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
            // getExternalFilesDir can return null even when storage reports mounted, hence the
            // second check that falls back to the cache folder.
            dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        }
        if (dir == null) {
            dir = new File(context.getCacheDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        // If the folder can't be created, opening the output stream later throws and the download
        // ends on the failure path.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static void finish(final Context context, final H5BridgeContext bridgeContext, final File file) {
        // The toast, the media scan broadcast and the bridge reply are all issued from the main
        // looper, not the download thread.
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
                    ToastHelper.showToast(context, "保存失败");
                    result.put("recode", "1");
                    result.put("msg", "保存失败");
                }
                bridgeContext.sendBridgeResult(result);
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
