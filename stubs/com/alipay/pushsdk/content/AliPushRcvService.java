// Stand-in for the mPaaS push SDK's receiving service base: the app's subclass overrides the
// hooks; the public deliver* methods hand it a message, a device token, a third-party token or a
// message the user opened, as the push channel would.
package com.alipay.pushsdk.content;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public abstract class AliPushRcvService extends Service {

    private static final String TAG = "AliPushRcvService";

    /** A message arrived; isUserOpen is true when the user tapped its notification. */
    protected abstract void handleActionReceived(String msgKey, String msgValue, boolean isUserOpen);

    /** The device's push token (adToken) is known. */
    protected abstract void handleActionId(String token);

    /** A third-party channel's token is known. */
    protected void handleActionThirdId(String thirdId, int platformType) {
    }

    /** Whether the SDK should show its own notification for this message (then the app is told on open). */
    protected boolean useDefaultNotification(String msgKey, String msgValue) {
        return true;
    }

    /** A message arrives: shown as the SDK's notification (only logged here) or handed to the app. */
    public void deliverMessage(String msgKey, String msgValue) {
        if (useDefaultNotification(msgKey, msgValue)) {
            Log.i(TAG, "default notification for " + msgKey + ": " + msgValue);
            return;
        }
        handleActionReceived(msgKey, msgValue, false);
    }

    /** The user opened the notification of this message. */
    public void deliverOpenedMessage(String msgKey, String msgValue) {
        handleActionReceived(msgKey, msgValue, true);
    }

    public void deliverToken(String token) {
        handleActionId(token);
    }

    public void deliverThirdToken(String thirdId, int platformType) {
        handleActionThirdId(thirdId, platformType);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
