/*
 * Adapts the support-library fingerprint callback to the login page's message loop. Each of the
 * four outcomes becomes one Message on the Handler given at construction, so LoginActivity reacts
 * on that Handler's thread rather than inside the callback. Error and help pass the system code in
 * arg1, with arg2 always 0; success and failure carry no arguments.
 */
package com.melriza.njgjj.launcher.util;

import android.os.Handler;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

import com.melriza.njgjj.launcher.activity.login.LoginActivity;

/**
 * 指纹识别回调：把每个结果转成一条消息发给登录页的 Handler。
 * what is LoginActivity.MSG_AUTH_SUCCESS / _FAILED / _ERROR / _HELP; for an error or a help the
 * system's code (FingerprintManager.FINGERPRINT_ERROR_* / FINGERPRINT_ACQUIRED_*) is in arg1.
 */
public class MyAuthCallback extends FingerprintManagerCompat.AuthenticationCallback {

    private Handler handler;

    public MyAuthCallback(Handler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        super.onAuthenticationError(errMsgId, errString);
        handler.obtainMessage(LoginActivity.MSG_AUTH_ERROR, errMsgId, 0).sendToTarget();
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        super.onAuthenticationHelp(helpMsgId, helpString);
        handler.obtainMessage(LoginActivity.MSG_AUTH_HELP, helpMsgId, 0).sendToTarget();
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        // The AuthenticationResult is not forwarded; the message only says that the match
        // succeeded.
        handler.obtainMessage(LoginActivity.MSG_AUTH_SUCCESS).sendToTarget();
    }

    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        handler.obtainMessage(LoginActivity.MSG_AUTH_FAILED).sendToTarget();
    }
}
