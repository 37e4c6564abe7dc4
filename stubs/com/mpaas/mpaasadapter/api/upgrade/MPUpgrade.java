// Stand-in for the mPaaS upgrade adapter (a working replacement): the check asks the gateway
// stand-in (GET RpcService.gatewayBase() + "upgrade/latest") for the latest release
// {"version","downloadURL","guideMemo","forced"}, compares it with the app's versionName and
// answers the UpgradeCheckCallback; update downloads the release with progress into the app's
// external cache dir.
package com.mpaas.mpaasadapter.api.upgrade;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MPUpgrade {

    private static final String TAG = "MPUpgrade";

    private static final int STATUS_NEWEST = 201;
    private static final int STATUS_OPTIONAL = 202;
    private static final int STATUS_FORCED = 203;

    private static final int TIMEOUT_MS = 15000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile UpgradeCheckCallback upgradeCallback;
    private volatile Context context;

    public void setUpgradeCallback(UpgradeCheckCallback callback) {
        this.upgradeCallback = callback;
    }

    /** Least time between two checks; the app always passes -1 (check every time), as this stand-in does. */
    public void setIntervalTime(long intervalTime) {
    }

    /** Checks in the background and answers the callback on the main thread. */
    public void checkNewVersion(Context ctx) {
        final Context app = ctx.getApplicationContext();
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
        if (res == null || res.resultStatus == STATUS_NEWEST) {
            cb.onNewestVersion();
        } else if (res.resultStatus == STATUS_FORCED) {
            cb.onForceUpgrade(res);
        } else {
            cb.onHasNewVersion(res);
        }
    }

    /** Asks the gateway for the latest release; null when the check failed. Runs on the calling thread. */
    private static ClientUpgradeRes check(Context context) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(RpcService.gatewayBase() + "upgrade/latest").openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("GET");
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "check: httpcode-" + code);
                return null;
            }
            InputStream in = conn.getInputStream();
            String body;
            try {
                body = RpcService.readAll(in);
            } finally {
                in.close();
            }
            JSONObject json = JSON.parseObject(body);
            String latest = json.getString("version");
            ClientUpgradeRes res = new ClientUpgradeRes();
            res.newestVersion = latest;
            res.downloadURL = json.getString("downloadURL");
            res.guideMemo = json.getString("guideMemo");
            String current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (compareVersions(latest, current) <= 0) {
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

    /** Compares dotted versions part by part as numbers ("1.10" > "1.9"); negative when a < b. */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? Integer.parseInt(pa[i]) : 0;
            int y = i < pb.length ? Integer.parseInt(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /** Downloads the release in the background, reporting to the callback on the main thread. */
    public void update(final ClientUpgradeRes res, final UpgradeDownloadCallback callback) {
        final Context ctx = context;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                download(ctx, res, callback);
            }
        }, "mpupgrade-download");
        t.setDaemon(true);
        t.start();
    }

    /** Saves into <external cache dir>/upgrade/ under the download URL's file name. */
    private void download(Context ctx, ClientUpgradeRes res, final UpgradeDownloadCallback cb) {
        post(new Runnable() {
            @Override
            public void run() {
                cb.onPrepare();
            }
        });
        File dir = new File(ctx.getExternalCacheDir(), "upgrade");
        dir.mkdirs();
        File target = new File(dir, Uri.parse(res.downloadURL).getLastPathSegment());
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(res.downloadURL).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("httpcode-" + code);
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
                                    cb.onProgress(percent);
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
            final boolean force = res.resultStatus == STATUS_FORCED;
            Log.i(TAG, "downloaded " + path);
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onProgress(100);
                    cb.onFinish(path, force);
                }
            });
        } catch (final Exception e) {
            Log.w(TAG, "download failed: " + e);
            target.delete();
            post(new Runnable() {
                @Override
                public void run() {
                    cb.onFailed(e.toString());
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
