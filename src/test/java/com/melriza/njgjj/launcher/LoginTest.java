/*
 * Drives the login screen through its password, face, fingerprint and city-app routes and the
 * logout from the Mine tab, then checks what each leaves in StoreUtils (user id, name, token) and
 * on the main screen. The tests share the inherited gateway and helpers. The face SDK's static
 * state is cleared before and after each test, so a status set in one test cannot reach another.
 * Three constants hold the fixture id numbers, one per account case: a loan holder, an account
 * without a loan, and one still on its default password. The private helpers find the newest
 * dialog of a type, read a view's text, route an intent to MainActivity as its launch mode
 * dictates, and ask the gateway whether a token is still accepted.
 */
package com.melriza.njgjj.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.melriza.njgjj.launcher.activity.MainActivity;
import com.melriza.njgjj.launcher.activity.PwdActivity;
import com.melriza.njgjj.launcher.activity.login.LoginActivity;
import com.melriza.njgjj.launcher.request.Ggsygn02MpaasgatewayPostReq;
import com.melriza.njgjj.launcher.util.AesUtil;
import com.melriza.njgjj.launcher.util.MyDialog;
import com.melriza.njgjj.launcher.util.MyDialogFinger;
import com.melriza.njgjj.launcher.util.MyDialogQlhc;
import com.melriza.njgjj.launcher.util.MyDialogXxzx;
import com.melriza.njgjj.launcher.util.RSA.RSAEncrypt;
import com.melriza.njgjj.launcher.util.store.StoreUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.net.URLEncoder;

/** Logging in (password, face, fingerprint, city app) and out, and what the main screen shows around it. */
public class LoginTest extends AppTestSupport {

    private static final String ZW = "320102198605234010";   // 张伟, has a loan
    private static final String LN = "320104199111072821";   // 李娜, no loan
    /**
     * Logging in with this account's default password opens PwdActivity instead of storing a user.
     */
    private static final String WF = "320111198806302186";   // 王芳, default password

    /**
     * Runs both before and after each test, so a resultStatus or lastRequest left on the static
     * factory never carries into the next test, whatever order JUnit picks.
     */
    @Before
    @After
    public void resetFaceSdk() {
        ServiceFactory.reset();
    }

    @Test
    public void rightPasswordLogsIn() {
        // The same number as ZW, written out. A finishing LoginActivity is the sign of success;
        // the stored display name and a non-empty token confirm it.
        LoginActivity login = passwordLogin("320102198605234010", "Zw@2024abc");
        waitFor(login::isFinishing);
        assertEquals("张伟", StoreUtils.getStringData("userName"));
        assertTrue(!StoreUtils.getStringData("__token").isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheGatewaysMessageAndABadIdNumberIsNotSent() {
        LoginActivity login = passwordLogin(ZW, "Zw@2024xyz");
        // The gateway's rejection arrives asynchronously, so the test waits for the MyDialog
        // before reading its message.
        waitFor(() -> latest(MyDialog.class) != null);
        assertEquals("登录密码错误，请重新输入", text(latest(MyDialog.class), R.id.dialog_message));
        assertFalse(login.isFinishing());
        // A failed login must leave no user id stored.
        assertTrue(StoreUtils.isUserIdEmpty());

        // A failing local id check should raise only a toast, so the count of shown dialogs taken
        // here must be unchanged after the second attempt.
        int dialogs = ShadowDialog.getShownDialogs().size();
        login = passwordLogin("320102198605234011", "Zw@2024abc"); // wrong check digit
        assertEquals("请检查身份证是否正确", ShadowToast.getTextOfLatestToast());
        assertEquals("no 登录中... progress: nothing sent", dialogs, ShadowDialog.getShownDialogs().size());
        assertFalse(login.isFinishing());
    }

    @Test
    public void defaultPasswordGoesToPwdActivityWhoseChangeReturnsToMainLoggedIn() {
        // Main is launched first so that the intent PwdActivity starts can be handed back to it by
        // deliverToMain.
        MainActivity main = launchMain();
        // The gateway sends this default-password login to PwdActivity rather than completing it.
        LoginActivity login = passwordLogin(WF, "579000");
        waitFor(login::isFinishing);
        PwdActivity pwd = next(login, PwdActivity.class);
        assertTrue("not logged in before the change", StoreUtils.isUserIdEmpty());
        ((EditText) pwd.findViewById(R.id.et_ymm)).setText("579000");
        ((EditText) pwd.findViewById(R.id.et_xmm)).setText("Wf#2024new");
        ((EditText) pwd.findViewById(R.id.et_qrxmm)).setText("Wf#2024new");
        // Each getNextStartedActivity call pops one queued intent, so the empty loop drains every
        // earlier start. The later peek then sees only what the submit button starts.
        while (shadowOf(pwd).getNextStartedActivity() != null) {
            // forget what was started before (main's permission request)
        }
        pwd.findViewById(R.id.btn_tj).performClick();
        waitFor(() -> shadowOf(pwd).peekNextStartedActivity() != null);
        // Under singleTask the running main receives the intent; otherwise a new main is built
        // from it. Either way, the returned main is the one whose views are checked.
        main = deliverToMain(main, shadowOf(pwd).getNextStartedActivity());
        settle();
        // Only after the password change is the user id stored, together with the unit name from
        // the reply.
        assertEquals(WF, StoreUtils.getStringData("userId"));
        assertEquals("南京浦口物流有限公司", StoreUtils.getStringData("unitaccname"));
        assertEquals("您好，王芳", text(main, R.id.main_name_text));

        // Logging in again with the new password finishes, showing that the change reached the
        // gateway.
        LoginActivity again = passwordLogin(WF, "Wf#2024new");
        waitFor(again::isFinishing);
    }

    @Test
    public void faceLoginAsksTheResultWhenTheScreenResumesOrLogsInAtOnceOn9000() {
        // The controller is kept so that the screen can be paused and resumed later, which is when
        // it asks for the face result.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.et_zsxm)).setText("李娜");
        ((EditText) login.findViewById(R.id.et_sfzh)).setText(LN);
        // Until resultStatus is set, the SDK gives the 9001 answer named in the assertion below,
        // so the screen must stay open.
        login.findViewById(R.id.btn_sldl).performClick();
        waitFor(() -> ServiceFactory.lastRequest != null);
        settle();
        assertFalse("9001: the check goes on outside the app", login.isFinishing());
        // A pause and resume acts as the return from the outside check; the screen then asks for
        // the result, and the login completes.
        controller.pause().resume();
        waitFor(login::isFinishing);
        assertEquals(LN, StoreUtils.getStringData("userId"));
        String token = StoreUtils.getStringData("__token");

        // With 9000 the SDK reports success at once, so a fresh screen finishes without a resume
        // cycle.
        ServiceFactory.resultStatus = "9000";
        LoginActivity second = Robolectric.buildActivity(LoginActivity.class).setup().get();
        second.findViewById(R.id.btn_sldl).performClick(); // the stored user, masked on the screen
        waitFor(second::isFinishing);
        // A new token shows that the second face login reached the gateway instead of reusing the
        // stored session.
        assertNotEquals(token, StoreUtils.getStringData("__token"));
    }

    @Test
    public void fingerprintLoginWithTheSwitchOnAndAFingerEnrolled() {
        // A password login first stores the user and token that the fingerprint route relies on.
        waitFor(passwordLogin(LN, "Ln#2024xyz")::isFinishing);
        String token = StoreUtils.getStringData("__token");
        StoreUtils.setBooleanData("fingerflg", true); // the Settings screen's switch
        // Every condition the test name lists is set up here: the switch, the system feature,
        // detected hardware and one enrolled fingerprint.
        shadowOf(getApp().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(getApp().getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The prompt appears from setup alone, without any tap.
        Dialog prompt = latest(MyDialogFinger.class);
        assertTrue(prompt != null && prompt.isShowing());
        // Fires the shadow's success callback as if a finger had matched.
        fingerprints.authenticationSucceeds();
        waitFor(login::isFinishing);
        // Success dismisses the prompt and finishes the screen with a fresh token.
        assertFalse(prompt.isShowing());
        assertEquals(LN, StoreUtils.getStringData("userId"));
        assertNotEquals(token, StoreUtils.getStringData("__token"));
    }

    @Test
    public void cityAppSchemeIntentLogsInAndWithoutTheCityAppADialogSaysSo() throws Exception {
        // Builds what the city app sends: the name and id query is URL-encoded, AES-encrypted with
        // the key string, and placed after the scheme.
        String data = AesUtil.encrypt(URLEncoder.encode("mynjName=李娜&mynjIdNumber=" + LN, "utf-8"), "MYNJ_AES_KEY");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("yondervisionnjgjj://" + data));
        // Resolving through the package manager checks that the manifest's intent filter sends
        // this scheme to LoginActivity, not just that the activity accepts the intent.
        ResolveInfo target = getApp().getPackageManager().resolveActivity(intent, 0);
        assertEquals(LoginActivity.class.getName(), target.activityInfo.name);
        intent.setClassName(getApp(), target.activityInfo.name);
        // The view intent logs in from the decrypted name and id alone, with no form input.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        waitFor(login::isFinishing);
        assertEquals("李娜", StoreUtils.getStringData("userName"));
        assertEquals(LN, StoreUtils.getStringData("userId"));

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With no package of the city app installed, the other-app login link only shows a
        // MyDialog and the screen stays open.
        login.findViewById(R.id.tv_sfdl).performClick();
        settle();
        assertEquals("您没有安装“我的南京”APP，请先安装应用", text(latest(MyDialog.class), R.id.dialog_message));
        assertFalse(login.isFinishing());

        // Installing a package under that name satisfies the check, so the same tap now finishes
        // the screen and starts an activity on the mynjAccredit scheme.
        PackageInfo cityApp = new PackageInfo();
        cityApp.packageName = "com.hoperun.intelligenceportal";
        shadowOf(getApp().getPackageManager()).installPackage(cityApp);
        login.findViewById(R.id.tv_sfdl).performClick();
        assertTrue(login.isFinishing());
        Uri asked = shadowOf(login).getNextStartedActivity().getData();
        assertEquals("mynjAccredit", asked.getScheme());
        // Reverses the encoding: strip the scheme prefix, AES-decrypt, then URL-decode. The query
        // must name this app's scheme as the callback.
        String query = URLDecoder.decode(AesUtil.decrypt(asked.toString().substring("mynjAccredit://".length()), "MYNJ_AES_KEY"), "utf-8");
        assertTrue(query, query.contains("callBackScheme=yondervisionnjgjj"));
    }

    @Test
    public void aCutCityAppHandOverLeavesTheLoginScreenUp() throws Exception {
        String data = AesUtil.encrypt(URLEncoder.encode("mynjName=李娜&mynjIdNumber=" + LN, "utf-8"), "MYNJ_AES_KEY");
        // Keeping only the first 20 characters of the encrypted payload leaves nothing that can be
        // read; the screen must stay up rather than finish or crash.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("yondervisionnjgjj://" + data.substring(0, 20)));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        settle();
        assertFalse(login.isFinishing());
    }

    @Test
    public void pwdActivityTellsOfAReplyWithoutRecode() {
        // Started directly with a minimal json extra, so no login comes before it.
        Intent intent = new Intent(getApp(), PwdActivity.class).putExtra("json", "{\"accnum\":\"101000135790\"}");
        PwdActivity pwd = Robolectric.buildActivity(PwdActivity.class, intent).setup().get();
        ((EditText) pwd.findViewById(R.id.et_ymm)).setText("579000");
        ((EditText) pwd.findViewById(R.id.et_xmm)).setText("Wf#2024new");
        ((EditText) pwd.findViewById(R.id.et_qrxmm)).setText("Wf#2024new");
        // The next dpdlmmxg01 call gets a JSON object with no recode. The screen must report empty
        // data and take its progress overlay down.
        gateway.answerNext("dpdlmmxg01", "{\"msg\":\"x\"}");
        pwd.findViewById(R.id.btn_tj).performClick();
        waitFor(() -> latest(MyDialog.class) != null);
        assertEquals("返回数据为空", text(latest(MyDialog.class), R.id.dialog_message));
        assertFalse(hudShowing());
    }

    @Test
    public void homeAccountBlockShowsTheLoggedInAccountAndTheEyeMasksBothAmounts() {
        MainActivity main = launchMain();
        // Before login, the block shows the welcome text and dashes.
        assertEquals("您好，欢迎您登录！", text(main, R.id.main_name_text));
        assertEquals("--", text(main, R.id.wdzh_ye));
        waitFor(passwordLogin(ZW, "Zw@2024abc")::isFinishing);
        settle();
        assertEquals("您好，张伟", text(main, R.id.main_name_text));
        assertEquals("56789.12", text(main, R.id.wdzh_ye));
        assertEquals("318650.47", text(main, R.id.wdzh_dkye));
        assertEquals("缴至年月：202406", text(main, R.id.wdzh_jzny));
        assertEquals("还款日：15日", text(main, R.id.wdzh_hkr));
        View eye = main.findViewById(R.id.main_eyes);
        // The eye masks each amount with one asterisk per character: 8 for 56789.12 and 9 for
        // 318650.47. A second tap restores both amounts.
        eye.performClick();
        assertEquals("********", text(main, R.id.wdzh_ye));
        assertEquals("*********", text(main, R.id.wdzh_dkye));
        eye.performClick();
        assertEquals("56789.12", text(main, R.id.wdzh_ye));
        assertEquals("318650.47", text(main, R.id.wdzh_dkye));
    }

    @Test
    public void logoutFromTheMineTabEndsTheTokenAndShowsTheLoggedOutViews() throws Exception {
        MainActivity main = launchMain();
        waitFor(passwordLogin(LN, "Ln#2024xyz")::isFinishing);
        settle();
        // This account has no loan, so the loan fields fall back to dashes.
        assertEquals("--", text(main, R.id.wdzh_dkye)); // no loan
        assertEquals("还款日：--", text(main, R.id.wdzh_hkr));
        String token = StoreUtils.getStringData("__token");
        // The direct call answers 000000, confirming that the token is live before logout.
        assertEquals("000000", recodeOfTokenCall(main, token));

        // home_rb5 is the Mine tab, where the logged-in block and the logout row sit.
        main.findViewById(R.id.home_rb5).performClick();
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_after).getVisibility());
        assertEquals("李娜", text(main, R.id.tv_name));
        assertEquals("101000246810", text(main, R.id.tv_accnum));
        // Logout first asks for confirmation; the yes button carries it out.
        main.findViewById(R.id.ll_tcdl).performClick();
        MyDialogQlhc confirm = latest(MyDialogQlhc.class);
        assertEquals("是否退出登录?", text(confirm, R.id.dialog_message));
        confirm.findViewById(R.id.dialog_yes).performClick();
        // Logout finishes asynchronously, and the logged-out block becomes visible once it is
        // done.
        waitFor(() -> main.findViewById(R.id.ll_before).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.ll_after).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_tcdl).getVisibility());
        assertTrue(StoreUtils.isUserIdEmpty());
        // The same token is now refused with ERR00029, so logout ended it at the gateway and not
        // only in local storage.
        assertEquals("ERR00029", recodeOfTokenCall(main, token));

        // Back on the home tab, the account block must show its logged-out text and hide the eye.
        main.findViewById(R.id.home_rb1).performClick();
        settle();
        assertEquals("您好，欢迎您登录！", text(main, R.id.main_name_text));
        assertEquals("--", text(main, R.id.wdzh_ye));
        assertEquals("缴至年月：--", text(main, R.id.wdzh_jzny));
        assertEquals(View.GONE, main.findViewById(R.id.main_eyes).getVisibility());
    }

    @Test
    public void aLogoutReplyWithoutRecodeTakesDownTheOverlayAndSaysSo() {
        MainActivity main = launchMain();
        waitFor(passwordLogin(LN, "Ln#2024xyz")::isFinishing);
        main.findViewById(R.id.home_rb5).performClick();
        settle();
        // The logout call ggdl02 is answered without a recode.
        gateway.answerNext("ggdl02", "{\"msg\":\"x\"}");
        main.findViewById(R.id.ll_tcdl).performClick();
        latest(MyDialogQlhc.class).findViewById(R.id.dialog_yes).performClick();
        settle();
        assertFalse(hudShowing());
        assertEquals("返回数据为空", text(latest(MyDialog.class), R.id.dialog_message));
    }

    @Test
    public void homeGridsComeFromGgsygn01OnFirstEntryAndFromGgsygn02AfterLogin() {
        MainActivity main = launchMain();
        waitFor(() -> "提取业务".equals(text(main, R.id.main_tv_yw1))); // main.json starts with 查询业务
        assertEquals("租房提取", text(main, R.id.tv_yw1_funcname1));
        waitFor(passwordLogin(ZW, "Zw@2024abc")::isFinishing);
        // After login the grids are rebuilt from ggsygn02 with this loan holder's groups.
        waitFor(() -> "还贷提取".equals(text(main, R.id.tv_yw1_funcname1))); // the loan holder's groups
        assertEquals("我的贷款", text(main, R.id.tv_yw2_funcname1));
    }

    @Test
    public void newestMessagePopsUpAfterStartOncePerMsgid() {
        launchMain();
        // The newest-message dialog appears on its own once main starts.
        waitFor(() -> latest(MyDialogXxzx.class) != null);
        MyDialogXxzx popup = latest(MyDialogXxzx.class);
        assertEquals("缴存基数调整提醒", text(popup, R.id.dialog_title));
        assertTrue(text(popup, R.id.dialog_message).startsWith("2024年度缴存基数将于7月1日起调整"));
        popup.findViewById(R.id.dialog_yes).performClick();
        assertFalse(popup.isShowing());

        // A second start fetches the same newest message. Because its msgid was already shown, no
        // new MyDialogXxzx appears, and the latest is still the first popup.
        MainActivity second = launchMain();
        waitFor(() -> !second.resultStr.isEmpty()); // its ggxxzx01 reply is in
        settle();
        assertEquals(popup, latest(MyDialogXxzx.class));
    }

    // ------------------------------------------------------------------ helpers

    private static Application getApp() {
        return RuntimeEnvironment.getApplication();
    }

    /** The last shown dialog of that type, or null. */
    @SuppressWarnings("unchecked")
    private static <T extends Dialog> T latest(Class<T> type) {
        // The scan keeps overwriting, so the last matching dialog in shown order wins; with no
        // match the result is null.
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d)) {
                found = (T) d;
            }
        }
        return found;
    }

    private static String text(Object parent, int id) {
        // Any parent that is neither Activity nor Dialog throws ClassCastException, as does a view
        // that is not a TextView.
        View v = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((Dialog) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** As Android routes an intent for MainActivity: to the running one if it is singleTask, else to a new one. */
    private static MainActivity deliverToMain(MainActivity running, Intent intent) {
        try {
            // The intent must target MainActivity; an intent with no component would throw a
            // NullPointerException here.
            assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
            ActivityInfo info = running.getPackageManager().getActivityInfo(intent.getComponent(), 0);
            if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                return running;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing activity entry becomes an assertion failure.
            throw new AssertionError(e);
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The recode of a gateway call that needs a token (ggsygn02), sent through the app's RPC client. */
    private static String recodeOfTokenCall(MainActivity main, String token) throws Exception {
        // Starts from the screen's own parameters, adds the home-page flag and the token under
        // test, and RSA-encrypts them into allparams. It then RSA-decrypts the reply and reads its
        // recode.
        JSONObject params = main.getParams("");
        params.put("isHomePage", "1");
        params.put("__token", token);
        Ggsygn02MpaasgatewayPostReq req = new Ggsygn02MpaasgatewayPostReq();
        req.allparams = RSAEncrypt.encryptByPublicKey(params.toJSONString());
        return JSON.parseObject(main.getRsaDecrypt(main.httpClient.ggsygn02MpaasgatewayPost(req))).getString("recode");
    }
}
