// Stand-in for the mPaaS Nebula adapter's offline-package update callback.
package com.mpaas.nebula.adapter.api;

import android.util.Log;

public class MpaasNebulaUpdateCallback {

    /**
     * @param isSuccess    whether the update request went through
     * @param hasUpdateApp whether a newer package was found
     */
    public void onResult(boolean isSuccess, boolean hasUpdateApp) {
        Log.i("MPNebula", "update result success=" + isSuccess + " hasUpdate=" + hasUpdateApp);
    }
}
