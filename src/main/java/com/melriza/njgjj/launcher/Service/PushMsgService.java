/*
 * Receives push events from the push SDK and relays them inside the app. Incoming messages and
 * third-party channel tokens go out as local broadcasts under one action, told apart by the
 * push_type extra. The device token is bound to the current user on a background thread. A message
 * the user tapped is also turned into a BDataBean and run.
 */
package com.melriza.njgjj.launcher.Service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.pushsdk.content.AliPushRcvService;
import com.alipay.pushsdk.data.BDataBean;
import com.mpaas.mas.adapter.api.MPLogger;
import com.mpaas.mps.adapter.api.MPPush;

public class PushMsgService extends AliPushRcvService {
    public static final String PUSH_SERVICE_ACTION = "tt-action";
    /**
     * Values of the push_type extra, so a single receiver of PUSH_SERVICE_ACTION can tell a
     * message (-1) from a third-party token (-3).
     */
    public static final int TYPE_MSG = -1;
    public static final int TYPE_INNER_PUSH_INIT = -2;
    public static final int TYPE_THIRD_PUSH_INIT = -3;
    public static String mAdToken = "";
    /**
     * Holds the last token passed to handleActionThirdId; it is an empty string until that
     * happens.
     */
    public static String mThirdToken = "";
    private final static String TAG = "pushTag";

    @Override
    protected boolean useDefaultNotification(String msgKey, String msgValue) {
        // Returning false here turns off the SDK's own notification for every message.
        return false;
    }

    /**
     * 处理消息
     *
     * @param msgKey     消息的key
     * @param msgValue   消息的内容
     * @param isUserOpen 用户是否点击了消息
     */
    @Override
    protected void handleActionReceived(String msgKey, String msgValue, boolean isUserOpen) {
        Intent intent = new Intent(PUSH_SERVICE_ACTION);
        intent.putExtra("push_type", TYPE_MSG);
        intent.putExtra("push_key", msgKey);
        intent.putExtra("push_value", msgValue);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        LoggerFactory.getTraceLogger().debug(TAG, "onHandleIntent sendLocalBroadcast: " + intent.toString());
        // Only a non-empty payload that the user opened is parsed; if create returns null, nothing
        // is run.
        if (!TextUtils.isEmpty(msgValue) && isUserOpen) {
            BDataBean bDataBean = BDataBean.create(msgValue);
            if (bDataBean != null) {
                bDataBean.action(this);
            }
        }
    }

    /**
     * 收到设备的adToken后，在后台线程中将其与当前用户绑定
     *
     * @param adToken
     */
    @Override
    protected void handleActionId(String adToken) {
        new Thread("bindUserThread") {
            @Override
            public void run() {
                try {
                    // Any failure while binding is caught and dropped, with no log and no retry.
                    MPPush.bind(getApplicationContext(), MPLogger.getUserId(), adToken);/**绑定用户**/

                } catch (Exception e) {
                }
            }
        }.start();
    }

    /**
     * 收到第三方渠道的token后，通过本地广播发送出去并保存
     * @param thirdId
     * @param platformType
     */
    @Override
    protected void handleActionThirdId(String thirdId, int platformType) {
        LoggerFactory.getTraceLogger().debug(TAG, "第三方渠道的adToken: " + thirdId + "platformType: " + platformType);
        Intent intent = new Intent(PUSH_SERVICE_ACTION);
        intent.putExtra("push_type", TYPE_THIRD_PUSH_INIT);
        intent.putExtra("push_thirdToken", thirdId);
        intent.putExtra("push_channel", platformType);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // Stored after the broadcast so other code can read the latest third-party token later.
        mThirdToken = thirdId;
    }
}
