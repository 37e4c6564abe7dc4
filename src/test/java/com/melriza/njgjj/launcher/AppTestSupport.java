package com.melriza.njgjj.launcher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.mobile.framework.quinoxless.LauncherActivity;
import com.melriza.njgjj.gateway.GatewayServer;
import com.melriza.njgjj.launcher.activity.MainActivity;
import com.melriza.njgjj.launcher.activity.WelcomeActivity;
import com.melriza.njgjj.launcher.activity.login.LoginActivity;
import com.melriza.njgjj.launcher.util.MyDialog;
import com.melriza.njgjj.launcher.util.ProgressHUD;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the app as the platform does: a gateway stand-in on a free loopback port (the one setting
 * points the app at it), the launcher activity, and the screens it starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected GatewayServer gateway;

    @Before
    public void startGateway() throws Exception {
        gateway = GatewayServer.start(0);
        System.setProperty("njgjj.gateway", gateway.baseUrl());
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    /** Starts the launcher and returns the welcome screen it hands over to. */
    protected WelcomeActivity launch() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        return next(launcher, WelcomeActivity.class);
    }

    /** Starts the app and skips the splash with a tap on its ring. */
    protected MainActivity launchMain() {
        WelcomeActivity welcome = launch();
        welcome.findViewById(R.id.tv_cpb).performClick();
        MainActivity main = next(welcome, MainActivity.class);
        settle();
        return main;
    }

    /** Builds and resumes the activity that {@code from} started last; it must be of the given type. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started by " + from, intent != null);
        assertTrue("started " + intent.getComponent(), type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in on the real login screen with ID number and password; returns the screen. */
    protected LoginActivity passwordLogin(String certinum, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.rb_mmdl).performClick();
        ((EditText) login.findViewById(R.id.et_mmsfzh)).setText(certinum);
        ((EditText) login.findViewById(R.id.et_dlmm)).setText(password);
        login.findViewById(R.id.btn_mmdl).performClick();
        settle();
        return login;
    }

    /** Runs the main looper until the workers are quiet and the condition holds (10 s at most). */
    protected void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                assertTrue("timed out waiting", System.currentTimeMillis() < end);
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets background requests finish and their replies reach the screens. */
    protected void settle() {
        for (int i = 0; i < 15; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The text of the app's message dialog if it is the latest and showing, else null. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return !(dialog instanceof MyDialog) || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
    }

    /** Waits for the message dialog, closes it and answers its text. */
    protected String shownMessage() {
        waitFor(() -> dialogMessage() != null);
        String message = dialogMessage();
        ShadowDialog.getLatestDialog().dismiss();
        return message;
    }

    /** Whether a progress overlay is still up on any screen. */
    protected static boolean hudShowing() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressHUD && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    protected void advance(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The texts of all visible TextViews under the view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
