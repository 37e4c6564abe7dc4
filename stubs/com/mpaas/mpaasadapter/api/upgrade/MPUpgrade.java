// Stand-in for the mPaaS upgrade adapter (a working replacement): the check asks the gateway
// stand-in (GET base + "upgrade/latest", base = system property njgjj.gateway) for the latest
// release {"version","downloadURL","guideMemo","forced"}, compares it with the app's versionName
// and answers the UpgradeCheckCallback; update downloads the release with progress into the
// app's external (else internal) cache dir.
package com.mpaas.mpaasadapter.api.upgrade;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class MPUpgrade {

    private static final String TAG = "MPUpgrade";

    public static final int STATUS_NEWEST = 201;
    public static final int STATUS_OPTIONAL = 202;
    public static final int STATUS_FORCED = 203;

    public static final String GATEWAY_PROPERTY = "njgjj.gateway";
    public static final String DEFAULT_GATEWAY = "http://127.0.0.1:8765/";
    public static final int TIMEOUT_MS = 15000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile UpgradeCheckCallback upgradeCallback;
    private volatile Context context;

    public MPUpgrade() {
    }

    public void setUpgradeCallback(UpgradeCheckCallback callback) {
        this.upgradeCallback = callback;
    }

    /** Least time between two checks; the app always passes -1 (check every time), as this stand-in does. */
    public void setIntervalTime(long intervalTime) {
    }

    /** The URL the check asks. */
    public static String latestUrl() {
        String base = System.getProperty(GATEWAY_PROPERTY, DEFAULT_GATEWAY);
        return (base.endsWith("/") ? base : base + "/") + "upgrade/latest";
    }

    /** Checks in the background and answers the callback on the main thread. */
    public void checkNewVersion(Context ctx) {
        final Context app = ctx == null ? appContext() : ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        this.context = app;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                final ClientUpgradeRes res = check(app);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        answer(res);
                    }
                });
            }
        }, "mpupgrade-check");
        t.setDaemon(true);
        t.start();
    }

    private void answer(ClientUpgradeRes res) {
        UpgradeCheckCallback cb = upgradeCallback;
        Log.i(TAG, "check result " + res);
        if (cb == null) {
            return;
        }
        if (res == null || res.resultStatus == STATUS_NEWEST) {
            cb.onNewestVersion();
        } else if (res.resultStatus == STATUS_FORCED) {
            cb.onForceUpgrade(res);
        } else {
            cb.onHasNewVersion(res);
        }
    }

    /** Asks the gateway for the latest release; null when the check failed. Runs on the calling thread. */
    public static ClientUpgradeRes check(Context context) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(latestUrl()).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("GET");
            int code = conn.getResponseCode();
            if (code != 200) {
                Log.w(TAG, "check: httpcode-" + code);
                return null;
            }
            InputStream in = conn.getInputStream();
            String body;
            try {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buf.write(chunk, 0, n);
                }
                body = new String(buf.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
            JSONObject json = JSON.parseObject(body);
            String latest = json.getString("version");
            ClientUpgradeRes res = new ClientUpgradeRes();
            res.newestVersion = latest;
            res.downloadURL = json.getString("downloadURL");
            res.guideMemo = json.getString("guideMemo");
            String current = versionName(context);
            if (TextUtils.isEmpty(latest) || compareVersions(latest, current) <= 0) {
                res.resultStatus = STATUS_NEWEST;
            } else {
                res.resultStatus = json.getBooleanValue("forced") ? STATUS_FORCED : STATUS_OPTIONAL;
            }
            return res;
        } catch (Exception e) {
            Log.w(TAG, "check failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** The app's versionName ("" when unknown). */
    public static String versionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return v == null ? "" : v;
        } catch (Exception e) {
            return "";
        }
    }

    /** Compares dotted versions part by part as numbers ("1.10" > "1.9"); negative when a < b. */
    public static int compareVersions(String a, String b) {
        String[] pa = a == null ? new String[0] : a.trim().split("\\.");
        String[] pb = b == null ? new String[0] : b.trim().split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            long x = i < pa.length ? number(pa[i]) : 0;
            long y = i < pb.length ? number(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static long number(String part) {
        StringBuilder digits = new StringBuilder();
        for (char c : part.toCharArray()) {
            if (c < '0' || c > '9') {
                break;
            }
            digits.append(c);
        }
        if (digits.length() == 0) {
            return 0;
        }
        try {
            return Long.parseLong(digits.toString());
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }

    public static boolean isForceUpgrade(ClientUpgradeRes res) {
        return res != null && (res.resultStatus == STATUS_FORCED || res.resultStatus == 206);
    }

    /** Downloads the release in the background, reporting to the callback on the main thread. */
    public void update(final ClientUpgradeRes res, final UpgradeDownloadCallback callback) {
        final Context ctx = context != null ? context : appContext();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                download(ctx, res, callback);
            }
        }, "mpupgrade-download");
        t.setDaemon(true);
        t.start();
    }

    private static Context appContext() {
        LauncherApplicationAgent agent = LauncherApplicationAgent.peekInstance();
        return agent == null ? null : agent.getApplicationContext();
    }

    /** The folder downloads go to: external cache dir, else the cache dir, + "/upgrade". */
    public static File downloadDir(Context ctx) {
        File base = ctx.getExternalCacheDir();
        if (base == null) {
            base = ctx.getCacheDir();
        }
        File dir = new File(base, "upgrade");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            dir = new File(ctx.getCacheDir(), "upgrade");
            dir.mkdirs();
        }
        return dir;
    }

    private void download(Context ctx, ClientUpgradeRes res, final UpgradeDownloadCallback cb) {
        post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.onPrepare();
                }
            }
        });
        HttpURLConnection conn = null;
        File target = null;
        try {
            if (ctx == null) {
                throw new IOException("no context");
            }
            if (res == null || TextUtils.isEmpty(res.downloadURL)) {
                throw new IOException("no download URL");
            }
            String name = Uri.parse(res.downloadURL).getLastPathSegment();
            if (TextUtils.isEmpty(name) || !name.endsWith(".apk")) {
                name = "release-" + (res.newestVersion == null ? "new" : res.newestVersion) + ".apk";
            }
            target = new File(downloadDir(ctx), name);
            conn = (HttpURLConnection) new URL(res.downloadURL).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            int code = conn.getResponseCode();
            if (code != 200) {
                throw new IOException("httpcode-" + code);
            }
            long total = conn.getContentLengthLong();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(target);
            int lastPercent = -1;
            try {
                byte[] chunk = new byte[16384];
                long done = 0;
                int n;
                while ((n = in.read(chunk)) != -1) {
                    out.write(chunk, 0, n);
                    done += n;
                    if (total > 0) {
                        final int percent = (int) Math.min(100, done * 100 / total);
                        if (percent != lastPercent && percent < 100) {
                            lastPercent = percent;
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (cb != null) {
                                        cb.onProgress(percent);
                                    }
                                }
                            });
                        }
                    }
                }
            } finally {
                in.close();
                out.close();
            }
            final String path = target.getAbsolutePath();
            final boolean force = isForceUpgrade(res);
            Log.i(TAG, "downloaded " + path);
            post(new Runnable() {
                @Override
                public void run() {
                    if (cb != null) {
                        cb.onProgress(100);
                        cb.onFinish(path, force);
                    }
                }
            });
        } catch (final Exception e) {
            Log.w(TAG, "download failed: " + e);
            if (target != null) {
                target.delete();
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (cb != null) {
                        cb.onFailed(e.toString());
                    }
                }
            });
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }
}
