/*
 * Drives the password screens end to end against the `gateway` kept by `AppTestSupport`. It covers
 * a change while logged in, a reset by SMS code, a reset by face check, and replies that carry no
 * code or are not JSON. It also checks the two id-number validators and the two password
 * validators against fixed lists. The flow tests finish by logging in through the real login
 * screen, so a change counts only when the old password is refused and the new one is accepted.
 * Helpers `type`, `logsIn` and `mineTab` carry the shared steps.
 */
package com.melriza.njgjj.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.melriza.njgjj.launcher.activity.LoginPwdChangeActivity;
import com.melriza.njgjj.launcher.activity.LoginPwdChangeTwoActivity;
import com.melriza.njgjj.launcher.activity.LoginPwdSetActivity;
import com.melriza.njgjj.launcher.activity.MainActivity;
import com.melriza.njgjj.launcher.activity.login.LoginActivity;
import com.melriza.njgjj.launcher.util.UserUtils;
import com.melriza.njgjj.launcher.util.Utils;
import com.melriza.njgjj.launcher.util.store.StoreUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Password change when logged in and password reset, through the real screens. */
public class PasswordTest extends AppTestSupport {

    /**
     * A fixed account the gateway accepts (the first test logs in with `LN_PWD`). `LN_PHONE` is
     * the phone the reset screen shows for it once the lookup succeeds.
     */
    private static final String LN_ID = "320104199111072821";
    private static final String LN_PWD = "Ln#2024xyz";
    private static final String LN_PHONE = "13951000002";

    @Before
    public void resetFace() {
        // Runs before each test because `ServiceFactory` holds static state, and the face test
        // waits on its static `lastRequest`.
        ServiceFactory.reset();
    }

    /**
     * `setText` replaces the whole field, so typing into a field again later in a test overwrites
     * it rather than appending. The cast fails if the id is not an `EditText`.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Whether a password login on the real screen is accepted (it closes the screen). */
    private boolean logsIn(String certinum, String password) {
        // A login ends one of two ways: the screen finishes when accepted, or a dialog message
        // appears when refused. Waiting on either condition covers both outcomes.
        LoginActivity login = passwordLogin(certinum, password);
        waitFor(() -> login.isFinishing() || dialogMessage() != null);
        if (login.isFinishing()) {
            return true;
        }
        // On refusal, the message is read through `shownMessage` and dropped; callers only get the
        // boolean.
        shownMessage();
        return false;
    }

    /** The main screen on its Mine tab (MainActivity's start clears any stored login). */
    private MainActivity mineTab() {
        MainActivity main = launchMain();
        // `home_rb5` switches to the Mine tab, whose rows (`ll_dlmmxg`, `ll_dlmmcz`, `ll_bbgx`)
        // the tests click.
        main.findViewById(R.id.home_rb5).performClick();
        settle();
        // Clears activities already started, so a later `next(main, ...)` only sees what the
        // test's own clicks start.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    @Test
    public void changeWhenLoggedInChecksOldAndNewPasswordsAndTheToken() {
        MainActivity mine = mineTab();
        // The login comes first so the change call has a stored token to send. The last block of
        // this test replaces that token to test the expired case.
        assertTrue(logsIn(LN_ID, LN_PWD));
        mine.findViewById(R.id.ll_dlmmxg).performClick();
        LoginPwdChangeActivity change = next(mine, LoginPwdChangeActivity.class);

        // The new password and its confirmation are valid and equal here, so only the wrong old
        // password can cause the refusal. That refusal comes back as a dialog, not a toast.
        type(change, R.id.et_ymm, "Wrong#2024");
        type(change, R.id.et_xmm, "New#2025abc");
        type(change, R.id.et_qrxmm, "New#2025abc");
        change.findViewById(R.id.btn_tj).performClick();
        assertEquals("原密码不正确，请重新输入", shownMessage());

        type(change, R.id.et_ymm, LN_PWD);
        // "New2025abc" has letters and digits but no symbol, so it breaks the password rule and is
        // reported by toast.
        type(change, R.id.et_xmm, "New2025abc");
        type(change, R.id.et_qrxmm, "New2025abc");
        change.findViewById(R.id.btn_tj).performClick();
        assertEquals("密码长度为8-16位，必须包含字母、数字和特殊字符", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_xmm, "New#2025abc");
        // The confirmation differs from the new password only in its last character.
        type(change, R.id.et_qrxmm, "New#2025abd");
        change.findViewById(R.id.btn_tj).performClick();
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        // After pending work has run, no dialog is open, so the two refusals above were reported
        // by toast only.
        settle();
        assertNull(dialogMessage());

        type(change, R.id.et_qrxmm, "New#2025abc");
        change.findViewById(R.id.btn_tj).performClick();
        waitFor(change::isFinishing);
        // The old password must now be refused and the new one accepted, so the change really
        // reached the gateway.
        assertFalse(logsIn(LN_ID, LN_PWD));
        assertTrue(logsIn(LN_ID, "New#2025abc"));

        // an ended token: the gateway answers ERR00029 and the screen opens the login
        StoreUtils.setStringData("__token", "ended");
        mine.findViewById(R.id.ll_dlmmxg).performClick();
        LoginPwdChangeActivity again = next(mine, LoginPwdChangeActivity.class);
        type(again, R.id.et_ymm, "New#2025abc");
        type(again, R.id.et_xmm, "Other#2026x");
        type(again, R.id.et_qrxmm, "Other#2026x");
        again.findViewById(R.id.btn_tj).performClick();
        waitFor(again::isFinishing);
        // The expired-token answer closes the change screen and starts `LoginActivity` from it.
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resetBySmsCodeLooksUpThePhoneAndTakesOnlyTheLatestCode() {
        MainActivity mine = mineTab();
        mine.findViewById(R.id.ll_dlmmcz).performClick();
        LoginPwdSetActivity set = next(mine, LoginPwdSetActivity.class);
        // With the form empty, the name is checked first.
        set.findViewById(R.id.btn_tj).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(set, R.id.et_ymm, "李娜");
        // This differs from `LN_ID` only in its last digit. It is refused locally with a toast and
        // no next screen is started.
        type(set, R.id.et_xmm, "320104199111072822");
        set.findViewById(R.id.btn_tj).performClick();
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(set).peekNextStartedActivity());
        type(set, R.id.et_xmm, LN_ID);
        set.findViewById(R.id.btn_tj).performClick();
        // The lookup by name and id number is asynchronous, so the test waits until the next
        // screen is queued.
        waitFor(() -> shadowOf(set).peekNextStartedActivity() != null);
        LoginPwdChangeTwoActivity two = next(set, LoginPwdChangeTwoActivity.class);
        // The phone field is filled from the lookup result.
        assertEquals(LN_PHONE, ((EditText) two.findViewById(R.id.et_ylsjh)).getText().toString());

        type(two, R.id.et_new_pwd, "Reset#2025x");
        type(two, R.id.et_sure_two, "Reset#2025x");
        TextView getCode = two.findViewById(R.id.get_yzm_tv);
        getCode.performClick();
        // Waits until the gateway has recorded a code for the phone and the button is disabled,
        // which means the count-down has started.
        waitFor(() -> gateway.lastSmsCode(LN_PHONE) != null && !getCode.isEnabled());
        advance(1000);
        // One second in, the label reads "119s" or "118s"; the pattern accepts both, since the
        // count-down runs down from about 120 seconds.
        assertTrue(getCode.getText().toString(), getCode.getText().toString().matches("11[89]s"));
        String first = gateway.lastSmsCode(LN_PHONE);

        // a wrong code is refused with the gateway's msg
        type(two, R.id.et_code, String.format("%06d", (Integer.parseInt(first) + 1) % 1000000));
        two.findViewById(R.id.btn_tj).performClick();
        assertEquals("短信验证码错误，请重新输入", shownMessage());

        // after the count-down a new code can be asked for; the first one is then stale
        advance(120000);
        assertEquals("重新获取", getCode.getText().toString());
        getCode.performClick();
        // Waits for a code different from `first`, so the resend has reached the gateway.
        waitFor(() -> !first.equals(gateway.lastSmsCode(LN_PHONE)) && !getCode.isEnabled());
        // Typing `first` again is refused, so the gateway accepts only the latest code for a
        // phone.
        type(two, R.id.et_code, first);
        two.findViewById(R.id.btn_tj).performClick();
        assertEquals("短信验证码错误，请重新输入", shownMessage());

        type(two, R.id.et_code, gateway.lastSmsCode(LN_PHONE));
        two.findViewById(R.id.btn_tj).performClick();
        waitFor(() -> shadowOf(two).peekNextStartedActivity() != null);
        // On success the screen starts `MainActivity`. The toast is checked only after `settle`,
        // because it is shown after the start.
        assertEquals(MainActivity.class.getName(), shadowOf(two).getNextStartedActivity().getComponent().getClassName());
        settle();
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        assertFalse(logsIn(LN_ID, LN_PWD));
        assertTrue(logsIn(LN_ID, "Reset#2025x"));
    }

    @Test
    public void resetByFaceOfTheLoggedInUserNeedsNoCode() {
        MainActivity mine = mineTab();
        // Being logged in makes the reset screen fill in the name and lock the id-number field, as
        // the next asserts check.
        assertTrue(logsIn(LN_ID, LN_PWD));
        mine.findViewById(R.id.ll_dlmmcz).performClick();
        LoginPwdSetActivity set = next(mine, LoginPwdSetActivity.class);
        assertEquals("李娜", ((EditText) set.findViewById(R.id.et_ymm)).getText().toString());
        assertFalse(set.findViewById(R.id.et_xmm).isEnabled());
        set.findViewById(R.id.btn_tj).performClick();
        Intent intent = shadowOf(set).getNextStartedActivity();
        // The next screen is built from its intent by hand so the test holds its controller and
        // can pause and resume it below.
        ActivityController<LoginPwdChangeTwoActivity> controller = Robolectric.buildActivity(LoginPwdChangeTwoActivity.class, intent).setup();
        LoginPwdChangeTwoActivity two = controller.get();
        assertEquals(LN_PHONE, ((EditText) two.findViewById(R.id.et_ylsjh)).getText().toString());

        two.findViewById(R.id.show_tv).performClick();
        // `show_tv` starts the face check. The wait ends once `ServiceFactory` has recorded a
        // request.
        waitFor(() -> ServiceFactory.lastRequest != null);
        // the check goes on outside the app ("9001"); back on the screen it asks ggrlsb02
        controller.pause().resume();
        settle();
        type(two, R.id.et_new_pwd, "Face#2025x");
        type(two, R.id.et_sure_two, "Face#2025x");
        // No SMS code is typed: the face check stands in for it.
        two.findViewById(R.id.btn_tj).performClick();
        waitFor(() -> shadowOf(two).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(two).getNextStartedActivity().getComponent().getClassName());
        assertFalse(logsIn(LN_ID, LN_PWD));
        assertTrue(logsIn(LN_ID, "Face#2025x"));
    }

    @Test
    public void changeAndResetLookUpTellOfARepliesWithoutRecodeOrNotJson() {
        // The screen is built directly, with no login, because only the handling of the reply is
        // under test here.
        LoginPwdChangeActivity change = Robolectric.buildActivity(LoginPwdChangeActivity.class).setup().get();
        type(change, R.id.et_ymm, LN_PWD);
        type(change, R.id.et_xmm, "New#2025abc");
        type(change, R.id.et_qrxmm, "New#2025abc");
        // The next `ggdlmmxg01` answer is JSON without a result code. The screen must show its
        // generic failure and hide its progress overlay.
        gateway.answerNext("ggdlmmxg01", "{\"msg\":\"x\"}");
        change.findViewById(R.id.btn_tj).performClick();
        assertEquals("修改失败", shownMessage());
        assertFalse(hudShowing());

        LoginPwdSetActivity set = Robolectric.buildActivity(LoginPwdSetActivity.class).setup().get();
        type(set, R.id.et_ymm, "李娜");
        type(set, R.id.et_xmm, LN_ID);
        // The next `ggdlmmxg02` answer is not JSON at all.
        gateway.answerNext("ggdlmmxg02", "not json");
        set.findViewById(R.id.btn_tj).performClick();
        assertEquals("获取信息失败", shownMessage());
    }

    @Test
    public void resetSendsTheCodeToThePhoneAsTypedAndAFailedFaceStartLeavesNoOverlay() {
        // The intent carries the extras the set screen would pass. The account number has no
        // stored phone, so the phone field starts empty and the test types it in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginPwdChangeTwoActivity.class);
        intent.putExtra("xingming", "李娜");
        intent.putExtra("zjhm", LN_ID);
        intent.putExtra("accnum", "101000246810"); // no stored phone
        LoginPwdChangeTwoActivity two = Robolectric.buildActivity(LoginPwdChangeTwoActivity.class, intent).setup().get();
        type(two, R.id.et_ylsjh, LN_PHONE);
        type(two, R.id.et_new_pwd, "Reset#2025x");
        type(two, R.id.et_sure_two, "Reset#2025x");
        two.findViewById(R.id.get_yzm_tv).performClick();
        // The code goes to the phone as typed.
        waitFor(() -> gateway.lastSmsCode(LN_PHONE) != null && !two.findViewById(R.id.get_yzm_tv).isEnabled());

        // A face-start answer without data must show a message and leave no overlay behind.
        gateway.answerNext("ggrlsb01", "{\"msg\":\"x\"}");
        two.findViewById(R.id.show_tv).performClick();
        assertEquals("返回数据为空", shownMessage());
        assertFalse(hudShowing());
        // Once the gateway is stopped, the request fails at the network level. The test waits for
        // the overlay to close, then checks the network toast.
        gateway.stop();
        two.findViewById(R.id.show_tv).performClick();
        waitFor(() -> !hudShowing());
        assertEquals("网络不给力，请检查您的网络后重试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void idNumberRuleTakesOnlyRealEighteenDigitNumbers() {
        // The first bad id differs from the first good one only in its last digit, so that final
        // character is checked. Other bad entries have 15 characters, 17 characters, a letter in a
        // non-final place, or are empty. The good entries show that an upper- or lower-case X is
        // accepted in last place.
        String[] good = {"320102198605234010", "11010519491231002X", "11010519491231002x", "320104190001010012"};
        String[] bad = {"320102198605234011", "320104199102302824", "320104209001012824", "320104189912310018",
                "020104199101072827", "320104910107282", "32010219860523401", "32010219860523401A", ""};
        for (String id : good) {
            // Both validators must accept each good id.
            assertTrue(id, UserUtils.isIdCard(id) && Utils.isCertinum(id));
        }
        for (String id : bad) {
            // Using `||` makes the test fail if either validator accepts a bad id.
            assertFalse(id, UserUtils.isIdCard(id) || Utils.isCertinum(id));
        }
    }

    @Test
    public void passwordRuleWantsEightToSixteenLettersDigitsAndSymbols() {
        // "a1!aaaaa" has 8 characters and "a1!aaaaaaaaaaaaa" has 16, the two ends of the range.
        // The bad "a1!aaaa" has 7 and "a1!aaaaaaaaaaaaaa" has 17. "1234567a_" shows that an
        // underscore counts as the symbol.
        String[] good = {"Zw@2024abc", "a1!aaaaa", "a1!aaaaaaaaaaaaa", "1234567a_"};
        // The bad entries also cover a missing symbol, a missing digit, a missing letter, a space,
        // non-ASCII letters, and the empty string.
        String[] bad = {"a1!aaaa", "a1!aaaaaaaaaaaaaa", "abcd12345", "abcd!@#$%", "1234!@#$%", "abc 123!x",
                "密码abc123!", ""};
        for (String pwd : good) {
            assertTrue(pwd, UserUtils.isPwd(pwd) && Utils.isPassword(pwd));
        }
        for (String pwd : bad) {
            assertFalse(pwd, UserUtils.isPwd(pwd) || Utils.isPassword(pwd));
        }
    }
}
