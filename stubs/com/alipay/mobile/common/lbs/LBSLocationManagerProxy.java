// Stand-in for the mPaaS location manager: a request hands the listener, once and on the main
// thread, the last known location from Android's LocationManager (or a failure when there is none
// or no permission). No periodic updates here.
package com.alipay.mobile.common.lbs;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class LBSLocationManagerProxy {

    private static final String TAG = "LBSLocationManager";

    /** Error code: no location known (or no provider). */
    private static final int ERROR_NO_LOCATION = 1;
    /** Error code: the location permission is missing. */
    private static final int ERROR_NO_PERMISSION = 2;

    private static final LBSLocationManagerProxy INSTANCE = new LBSLocationManagerProxy();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LBSLocationManagerProxy() {
    }

    public static LBSLocationManagerProxy getInstance() {
        return INSTANCE;
    }

    /**
     * Requests the location for the listener.
     *
     * @param needAddress whether the address fields are wanted (none are resolved here)
     * @param interval    update interval in ms (one answer only here)
     * @param timeout     time-out in ms
     * @param isOnce      one answer only
     * @param bizType     caller's business name (logged)
     */
    public void doRequestLocationUpdates(Context context, boolean needAddress, final LBSLocationListener listener,
                                         long interval, long timeout, boolean isOnce, String bizType,
                                         boolean isHighAccuracy, String reGeoLevel) {
        Log.i(TAG, "location request from " + bizType + " interval=" + interval + " timeout=" + timeout);
        int[] err = new int[1];
        final LBSLocation location = lastKnown(context, err);
        final int error = err[0];
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (location != null) {
                    listener.onLocationUpdate(location);
                } else {
                    listener.onLocationFailed(error);
                }
            }
        });
    }

    /** The newest last-known location of any provider, or null (err[0] says why). */
    private LBSLocation lastKnown(Context context, int[] err) {
        err[0] = ERROR_NO_LOCATION;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        for (String p : providers) {
            try {
                Location l = lm.getLastKnownLocation(p);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (SecurityException e) {
                err[0] = ERROR_NO_PERMISSION;
            }
        }
        return best == null ? null : new LBSLocation(best);
    }
}
