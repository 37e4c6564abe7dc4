/*
 * Checks, from the main screen, how the business hall, the services tab and the Mine tab respond
 * to taps, the login state, whether the gateway is reachable and the fingerprint hardware. Taps go
 * through tap(), which settles the looper afterwards. Offline app starts are read from MPNebula's
 * static record, cleared before each test, and other screens from the intents that main started.
 * login() runs the real password screen and then clears main's queue of started activities, so
 * later checks see only what the next tap opened.
 */
package com.melriza.njgjj.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.mobile.antui.segement.AUSegment;
import com.melriza.njgjj.gateway.GatewayServer;
import com.melriza.njgjj.launcher.activity.MainActivity;
import com.melriza.njgjj.launcher.activity.login.LoginActivity;
import com.melriza.njgjj.launcher.util.store.StoreUtils;
import com.mpaas.nebula.adapter.api.MPNebula;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/** Business hall, convenience services and the Mine tab's rows, from the main screen. */
public class HallServicesMineTest extends AppTestSupport {

    @Before
    public void clearLaunches() {
        // startedApps is static, so this clear keeps counts such as the size check in
        // eachServiceTileOpensItsPage limited to the current test.
        MPNebula.startedApps.clear();
    }

    private void tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        settle();
    }

    /** The class name of the activity {@code main} started last, or null. */
    private String started(MainActivity main) {
        // Takes one intent off the queue; null when nothing was started or the intent names no
        // component.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    private String lastUrl() {
        // Null until the test has started an app.
        return MPNebula.lastStartedApp() == null ? null : MPNebula.lastStartedApp().getUrl();
    }

    private List<String> tabs(MainActivity main) {
        // The tab labels are the segment's visible TextViews, in order.
        return visibleTexts(main.findViewById(R.id.ausegment));
    }

    private int selectedTab(MainActivity main) {
        return ((AUSegment) main.findViewById(R.id.ausegment)).getCurrentIndex();
    }

    /** The name of the group at the top of the hall list. */
    private String topGroup(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // The group name comes from the first visible row, so it follows the scroll position and
        // not the selected tab.
        int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        return ((TextView) list.getLayoutManager().findViewByPosition(first).findViewById(R.id.title)).getText().toString();
    }

    private void login(MainActivity main) {
        LoginActivity login = passwordLogin("320102198605234010", "Zw@2024abc");
        waitFor(login::isFinishing);
        settle();
        // Discards the login screen and anything else queued, so that started(main) reports only
        // later taps.
        shadowOf(main).clearNextStartedActivities();
    }

    @Test
    public void hallShowsTheBundledGroupsUntilTheGatewayReplyIsCached() throws Exception {
        // With the gateway down, the hall shows the groups bundled with the app; a second launch
        // against a running gateway shows the gateway's groups, and the list opens at its first
        // one.
        gateway.stop();
        MainActivity offline = launchMain();
        tap(offline, R.id.home_rb3);
        assertEquals(Arrays.asList("查询业务", "提取业务", "贷款业务", "转移业务", "账户安全"), tabs(offline));

        // The new server gets another free port, so the property must be set again; the @After
        // stop then closes this server.
        gateway = GatewayServer.start(0);
        System.setProperty("njgjj.gateway", gateway.baseUrl());
        MainActivity main = launchMain();
        tap(main, R.id.home_rb3);
        assertEquals(Arrays.asList("缴存业务", "提取业务", "贷款业务", "转移业务", "查询服务"), tabs(main));
        assertEquals("缴存业务", topGroup(main));
    }

    @Test
    public void homeMoreOpensTheHallAtItsGroupAndTabsAndListMoveTogether() {
        MainActivity main = launchMain();
        // The home screen names the group of its first block; its more link opens the hall
        // scrolled to that group with tab 1 selected.
        String group = ((TextView) main.findViewById(R.id.main_tv_yw1)).getText().toString();
        assertEquals("提取业务", group);
        tap(main, R.id.yw1_more);
        assertEquals("业务大厅", ((TextView) main.findViewById(R.id.title)).getText().toString());
        assertEquals(group, topGroup(main));
        assertEquals(1, selectedTab(main));

        ((AUSegment) main.findViewById(R.id.ausegment)).getChildAt(3).performClick();
        settle();
        // Tapping the fourth tab scrolls that group to the top and selects it.
        assertEquals("转移业务", topGroup(main));
        assertEquals(3, selectedTab(main));

        RecyclerView list = main.findViewById(R.id.recycler_view);
        // One pixel up brings the end of the previous group to the top, and the tab follows to
        // index 2; a long scroll up reaches the first group and tab 0.
        list.scrollBy(0, -1);
        settle();
        assertEquals(2, selectedTab(main));
        list.scrollBy(0, -10000);
        settle();
        assertEquals("缴存业务", topGroup(main));
        assertEquals(0, selectedTab(main));
    }

    private GridView firstGrid(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Row 0 exists only while the list is at its top; otherwise findViewByPosition returns
        // null.
        return list.getLayoutManager().findViewByPosition(0).findViewById(R.id.gridview);
    }

    @Test
    public void hallGridItemOpensTheLoginWithoutUserElseItsPage() {
        MainActivity main = launchMain();
        tap(main, R.id.home_rb3);
        shadowOf(main).clearNextStartedActivities();
        GridView grid = firstGrid(main);
        // The second tile of the first group opens the login screen and no app when nobody is
        // logged in; after a login it starts the offline app at accountNav and no activity.
        assertEquals("个人账户信息", ((TextView) grid.getChildAt(1).findViewById(R.id.item_title)).getText().toString());
        grid.getChildAt(1).performClick();
        assertEquals(LoginActivity.class.getName(), started(main));
        assertTrue(MPNebula.startedApps.isEmpty());

        login(main);
        tap(main, R.id.home_rb3);
        grid = firstGrid(main);
        grid.getChildAt(1).performClick();
        assertNull(started(main));
        assertEquals("00025000", MPNebula.lastStartedApp().appId);
        assertEquals("/index.html#accountNav", lastUrl());
    }

    @Test
    public void eachServiceTileOpensItsPage() {
        MainActivity main = launchMain();
        tap(main, R.id.home_rb4);
        // Parallel arrays: tap i must add exactly one app start, with the shared app id and route
        // pages[i].
        int[] tiles = {R.id.ll_hkss, R.id.ll_dklltzb, R.id.ll_jcsxxblb, R.id.ll_ajlpcx, R.id.ll_ywjbwdcx, R.id.ll_bszn, R.id.ll_skhkss};
        String[] pages = {"loanCalculate", "loanRates", "depositTable", "estate", "branchQuery", "businessGuide", "businessGuideTempList"};
        for (int i = 0; i < tiles.length; i++) {
            tap(main, tiles[i]);
            assertEquals(i + 1, MPNebula.startedApps.size());
            assertEquals("00025000", MPNebula.lastStartedApp().appId);
            assertEquals("/index.html#" + pages[i], lastUrl());
        }
    }

    @Test
    public void mineRowsOpenTheLoginUntilLoggedInThenShowTheUserAndOpenPages() {
        MainActivity main = launchMain();
        tap(main, R.id.home_rb5);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_before).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_after).getVisibility());
        assertEquals("未认证", ((TextView) main.findViewById(R.id.tv_ssrz)).getText().toString());
        shadowOf(main).clearNextStartedActivities();
        // Before a login, every row opens the login screen, including ll_before, the logged-out
        // header itself.
        int[] rows = {R.id.ll_before, R.id.ll_ssrz, R.id.ll_mmxg, R.id.ll_mmcz, R.id.ll_qdsz};
        for (int row : rows) {
            tap(main, row);
            assertEquals(LoginActivity.class.getName(), started(main));
        }
        assertTrue(MPNebula.startedApps.isEmpty());

        // After the first user logs in, the Mine tab swaps headers and shows the name and account
        // number, and stays unverified.
        LoginActivity login = passwordLogin("320104199111072821", "Ln#2024xyz");
        waitFor(login::isFinishing);
        settle();
        assertEquals(View.GONE, main.findViewById(R.id.ll_before).getVisibility());
        assertTrue(visibleTexts(main.findViewById(R.id.ll_after)).containsAll(Arrays.asList("李娜", "101000246810")));
        assertEquals("未认证", ((TextView) main.findViewById(R.id.tv_ssrz)).getText().toString());

        // another user: the login screen shows the remembered ID number masked until it is focused
        LoginActivity other = Robolectric.buildActivity(LoginActivity.class).setup().get();
        other.findViewById(R.id.rb_mmdl).performClick();
        // Focus is taken before the text is set, so the field is not masked while it is typed.
        assertTrue(other.findViewById(R.id.et_mmsfzh).requestFocus());
        ((EditText) other.findViewById(R.id.et_mmsfzh)).setText("320102198605234010");
        ((EditText) other.findViewById(R.id.et_dlmm)).setText("Zw@2024abc");
        other.findViewById(R.id.btn_mmdl).performClick();
        waitFor(other::isFinishing);
        settle();
        shadowOf(main).clearNextStartedActivities();
        // Switching to the home tab and back makes the Mine tab read the new user's stored data.
        tap(main, R.id.home_rb1);
        tap(main, R.id.home_rb5);
        assertTrue(visibleTexts(main.findViewById(R.id.ll_after)).containsAll(Arrays.asList("张伟", "101000123456")));
        assertEquals("已认证", ((TextView) main.findViewById(R.id.tv_ssrz)).getText().toString());
        String[] pages = {"authorize", "pwdModify", "pwdReset", "msgChannelSetting"};
        // rows[0] is the logged-out header, so the loop starts at 1 and aligns pages[i - 1]; once
        // logged in, each row starts its route and no activity.
        for (int i = 1; i < rows.length; i++) {
            tap(main, rows[i]);
            assertNull(started(main));
            assertEquals("/index.html#" + pages[i - 1], lastUrl());
        }
    }

    private int switchIcon(MainActivity main, int id) {
        // A switch's state is read from the drawable resource its background was created from.
        return shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void fingerprintAndFaceSwitchesNeedHardwareAndAnEnrolledFingerprint() {
        Context app = RuntimeEnvironment.getApplication();
        // The fingerprint feature is on but no hardware is detected: the fingerprint row is
        // hidden, the face row toasts that it is unsupported, and its flag stays false.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(false);
        MainActivity main = launchMain();
        login(main);
        tap(main, R.id.home_rb5);
        assertEquals(View.GONE, main.findViewById(R.id.ll_zwdl).getVisibility());
        tap(main, R.id.ll_mrdl);
        assertEquals("您的手机不支持面容识别", ShadowToast.getTextOfLatestToast());
        assertFalse(StoreUtils.getFalseData("mridflg"));

        fingerprints.setIsHardwareDetected(true);
        tap(main, R.id.home_rb1);
        tap(main, R.id.home_rb5);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_zwdl).getVisibility());
        int[] rows = {R.id.ll_zwdl, R.id.ll_mrdl};
        int[] icons = {R.id.iv_zwof, R.id.iv_mrof};
        String[] flags = {"fingerflg", "mridflg"};
        String[] settings = {Settings.ACTION_SETTINGS, Settings.ACTION_SECURITY_SETTINGS};
        String[] toasts = {"您还没有设置指纹", "您还没有设置面容信息"};
        // With no fingerprint enrolled, a tap toasts, opens the matching settings action and
        // leaves the flag false; with one enrolled, a tap turns the switch on and the next turns
        // it off. Both rows check fingerprint enrollment.
        for (int i = 0; i < rows.length; i++) {
            fingerprints.setDefaultFingerprints(0);
            tap(main, rows[i]);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertEquals(settings[i], shadowOf(main).getNextStartedActivity().getAction());
            assertFalse(StoreUtils.getFalseData(flags[i]));
            assertEquals(R.mipmap.icon_switc_off, switchIcon(main, icons[i]));

            fingerprints.setDefaultFingerprints(1);
            tap(main, rows[i]);
            assertTrue(StoreUtils.getFalseData(flags[i]));
            assertEquals(R.mipmap.icon_switc_on, switchIcon(main, icons[i]));

            tap(main, rows[i]);
            assertFalse(StoreUtils.getFalseData(flags[i]));
            assertEquals(R.mipmap.icon_switc_off, switchIcon(main, icons[i]));
        }
    }

    @Test
    public void clearCacheEmptiesTheCacheFolderAndShowsTheNewSize() throws Exception {
        MainActivity main = launchMain();
        File cache = main.getCacheDir();
        // 3000 bytes are shown as 3000 / 1024 = 2.93, written "2.9KB", so the label uses 1024-byte
        // units with one decimal place.
        try (FileOutputStream out = new FileOutputStream(new File(cache, "pic.tmp"))) {
            out.write(new byte[3000]);
        }
        tap(main, R.id.home_rb5);
        TextView size = main.findViewById(R.id.tv_hcsize);
        assertEquals("2.9KB", size.getText().toString());

        tap(main, R.id.ll_qchc);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(dialog.getWindow().getDecorView()).contains("是否清除缓存?"));
        // Confirming empties the cache directory, resets the label, toasts success and closes the
        // dialog.
        dialog.findViewById(R.id.dialog_yes).performClick();
        settle();
        assertEquals(0, cache.list().length);
        assertEquals("0.0Byte", size.getText().toString());
        assertEquals("缓存清理成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }
}
