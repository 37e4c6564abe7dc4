// Stand-in for the mPaaS push SDK's receiving service base: the app's subclass overrides the
// hooks; the public deliver* methods (or an Intent with the EXTRA_* extras sent to
// onStartCommand) hand it a message, a device token, a third-party token or a message the user
// opened, as the push channel would.
package com.alipay.pushsdk.content;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public abstract class AliPushRcvService extends Service {

    private static final String TAG = "AliPushRcvService";

    /** Intent extra: what is delivered, one of the KIND_* values. */
    public static final String EXTRA_KIND = "push_kind";
    public static final String EXTRA_KEY = "push_msg_key";
    public static final String EXTRA_VALUE = "push_msg_value";
    public static final String EXTRA_TOKEN = "push_token";
    public static final String EXTRA_PLATFORM = "push_platform";

    public static final String KIND_MESSAGE = "message";
    public static final String KIND_OPENED = "opened";
    public static final String KIND_TOKEN = "token";
    public static final String KIND_THIRD_TOKEN = "third_token";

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
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String kind = intent.getStringExtra(EXTRA_KIND);
            if (KIND_MESSAGE.equals(kind)) {
                deliverMessage(intent.getStringExtra(EXTRA_KEY), intent.getStringExtra(EXTRA_VALUE));
            } else if (KIND_OPENED.equals(kind)) {
                deliverOpenedMessage(intent.getStringExtra(EXTRA_KEY), intent.getStringExtra(EXTRA_VALUE));
            } else if (KIND_TOKEN.equals(kind)) {
                deliverToken(intent.getStringExtra(EXTRA_TOKEN));
            } else if (KIND_THIRD_TOKEN.equals(kind)) {
                deliverThirdToken(intent.getStringExtra(EXTRA_TOKEN), intent.getIntExtra(EXTRA_PLATFORM, 0));
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
