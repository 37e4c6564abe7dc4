/*
 * Plays the platform's part around the app and checks what the app does with it. It covers
 * relaying push messages and tokens, optional and forced upgrade dialogs with a download and
 * install step, the last known location reaching the main screen, and ad-space init, retry and
 * change reporting. The platform stubs keep static fields that live for the whole JVM, so
 * `forgetPlatformState` resets them before each test. Dialog helpers find a showing notice dialog
 * by any of its texts and tap a button by its text. The ad test waits on the ads executor with
 * latches.
 */
package com.melriza.njgjj.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.alipay.mobile.antui.dialog.AUNoticeDialog;
import com.alipay.mobile.common.info.DeviceInfo;
import com.alipay.mobile.common.lbs.LBSLocation;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.melriza.njgjj.launcher.Service.PushMsgService;
import com.melriza.njgjj.launcher.activity.MainActivity;
import com.mpaas.cdp.CdpAdvertisementService;
import com.mpaas.cdp.biz.impl.AdBizImpl;
import com.mpaas.cdp.biz.misc.AdMisc;
import com.mpaas.cdp.biz.transport.AdExecutorService;
import com.mpaas.cdp.structure.SpaceInfo;
import com.mpaas.mas.adapter.api.MPLogger;
import com.mpaas.mps.adapter.api.MPPush;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** Plays the platform's part for what it calls: push, upgrade, location and ad spaces. */
public class PlatformPartsTest extends AppTestSupport {

    private static final String ZW_ID = "320102198605234010";

    @Before
    public void forgetPlatformState() {
        // These static stub fields outlive a test, so each test starts from an empty user, no
        // binding and no third token. The ads stub is set to answer "0" (success) with no space
        // codes.
        MPLogger.setUserId("");
        MPPush.lastBindUserId = null;
        MPPush.lastBindToken = null;
        PushMsgService.mThirdToken = "";
        AdBizImpl.resultCode = "0";
        AdBizImpl.spaceCodes.clear();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void pushServiceRelaysMessagesAndTokensAndRunsAnOpenedMessagesAction() {
        // A login is needed first, since the token binding below expects `ZW_ID` as its user.
        waitFor(passwordLogin(ZW_ID, "Zw@2024abc")::isFinishing);
        // Each `getNextStartedActivity` call removes one intent, so the empty loop empties the
        // queue. Later null checks then only see what the push service starts.
        while (shadowOf(app()).getNextStartedActivity() != null) {
        }
        List<Intent> relayed = new CopyOnWriteArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                relayed.add(intent);
            }
        };
        // The receiver collects the service's local broadcasts with action "tt-action". The
        // try/finally unregisters it so it does not outlive the test.
        LocalBroadcastManager.getInstance(app()).registerReceiver(receiver, new IntentFilter("tt-action"));
        try {
            PushMsgService service = Robolectric.buildService(PushMsgService.class).create().get();

            // A plain message is relayed with push_type -1 and starts no activity.
            service.deliverMessage("notice", "{\"title\":\"缴存提醒\",\"url\":\"https://example.com/n/1\"}");
            settle();
            assertEquals(1, relayed.size());
            assertEquals(-1, relayed.get(0).getIntExtra("push_type", 0));
            assertEquals("notice", relayed.get(0).getStringExtra("push_key"));
            assertTrue(relayed.get(0).getStringExtra("push_value").contains("缴存提醒"));
            assertNull(shadowOf(app()).getNextStartedActivity());

            // A third-party token is relayed with push_type -3 and kept in the static
            // `mThirdToken`.
            service.deliverThirdToken("hms-0001", 4);
            settle();
            assertEquals(-3, relayed.get(1).getIntExtra("push_type", 0));
            assertEquals("hms-0001", relayed.get(1).getStringExtra("push_thirdToken"));
            assertEquals("hms-0001", PushMsgService.mThirdToken);

            // Binding is asynchronous, so the test waits until the `MPPush` stub has recorded the
            // token. It must be bound to the logged-in user.
            service.deliverToken("ad-token-7");
            waitFor(() -> "ad-token-7".equals(MPPush.lastBindToken));
            assertEquals(ZW_ID, MPPush.lastBindUserId);

            service.deliverOpenedMessage("notice", "{\"title\":\"缴存提醒\",\"url\":\"https://example.com/n/1\"}");
            settle();
            // Four deliveries give three relayed intents (message, third token, opened message),
            // so `deliverToken` relays nothing on this action.
            assertEquals(3, relayed.size());
            // An opened message also starts `ACTION_VIEW` on its url.
            Intent action = shadowOf(app()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, action.getAction());
            assertEquals("https://example.com/n/1", action.getDataString());
        } finally {
            LocalBroadcastManager.getInstance(app()).unregisterReceiver(receiver);
        }
    }

    /** The showing notice dialog with this text (title, message or button), or null. */
    private static AUNoticeDialog showing(String text) {
        // `getShownDialogs` lists every dialog shown so far, dismissed ones included, so
        // `isShowing` narrows the search to open ones. The first match wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AUNoticeDialog && d.isShowing() && texts(d).contains(text)) {
                return (AUNoticeDialog) d;
            }
        }
        return null;
    }

    /** The dialog's visible texts: title, message, then the shown buttons (cancel before the positive one). */
    private static List<String> texts(Dialog dialog) {
        return visibleTexts(dialog.getWindow().getDecorView());
    }

    /** Taps the dialog's button with this text. */
    private static void tap(Dialog dialog, String button) {
        View decor = dialog.getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        // `findViewsWithText` fills `found` with views whose text matches. If none matches,
        // `get(0)` throws and the test fails.
        decor.findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private AUNoticeDialog waitForDialog(String text) {
        waitFor(() -> showing(text) != null);
        return showing(text);
    }

    /**
     * A depth-first search that returns the first `ProgressBar` in child order, or null.
     */
    private static ProgressBar bar(View view) {
        if (view instanceof ProgressBar) {
            return (ProgressBar) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ProgressBar found = bar(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void optionalUpgradeDownloadsWithProgressThenOffersTheInstallAndAFailedDownloadSaysSo() throws Exception {
        MainActivity main = launchMain();
        // With the gateway's default release, starting the main screen offers an optional upgrade.
        // Its texts read title, the release's `guideMemo`, cancel, then upgrade.
        AUNoticeDialog offer = waitForDialog(main.getString(R.string.single_upgrade));
        assertEquals(Arrays.asList(main.getString(R.string.single_upgrade), gateway.release().getString("guideMemo"),
                main.getString(R.string.cancel), main.getString(R.string.upgrade)), texts(offer));

        tap(offer, main.getString(R.string.upgrade));
        // one main-thread task at a time, noting the bar while the progress dialog shows
        String installTitle = main.getString(R.string.install_new);
        List<Integer> progress = new ArrayList<>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The loop allows 10 seconds. When the looper is idle it sleeps 5 ms, since the download
        // posts its tasks from elsewhere.
        long end = System.currentTimeMillis() + 10000;
        while (showing(installTitle) == null) {
            assertTrue("no install dialog", System.currentTimeMillis() < end);
            if (looper.isIdle()) {
                Thread.sleep(5);
                continue;
            }
            // Running one task at a time means progress values that change between two settles are
            // still sampled.
            looper.runOneTask();
            AUNoticeDialog downloading = showing(main.getString(R.string.downloading));
            if (downloading != null) {
                progress.add(bar(downloading.getWindow().getDecorView()).getProgress());
            }
        }
        // Progress starts at 0, passes through at least one value strictly between 0 and 100, and
        // never goes down: sorting the list must leave it unchanged.
        assertEquals(0, (int) progress.get(0));
        assertTrue(progress.toString(), progress.stream().anyMatch(p -> p > 0 && p < 100));
        assertEquals(progress.stream().sorted().collect(Collectors.toList()), progress);
        assertNull(showing(main.getString(R.string.downloading)));
        AUNoticeDialog install = showing(installTitle);
        // The install dialog's message is the `apk_path` prefix followed by the file path. Cutting
        // off the prefix leaves the path, and the file there must hold exactly 65536 bytes.
        String path = texts(install).get(1).substring(main.getString(R.string.apk_path).length());
        assertEquals(64 * 1024, new File(path).length());
        shadowOf(app()).clearNextStartedActivities();
        tap(install, main.getString(R.string.install));
        // Tapping install starts an activity on that file's URI.
        assertEquals(Uri.fromFile(new File(path)), shadowOf(app()).getNextStartedActivity().getData());

        // asked again from the Mine tab's version row; the gateway is gone when the user confirms
        main.findViewById(R.id.home_rb5).performClick();
        settle();
        main.findViewById(R.id.ll_bbgx).performClick();
        offer = waitForDialog(main.getString(R.string.single_upgrade));
        // The gateway is stopped after the offer shows but before the confirm, so only the
        // download fails. A toast reports it and no downloading dialog stays open.
        gateway.stop();
        tap(offer, main.getString(R.string.upgrade));
        waitFor(() -> "新版本下载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(showing(main.getString(R.string.downloading)));
    }

    @Test
    public void newestVersionIsToldOnlyFromTheMineTabAndAForcedUpgradeCannotBeDeclined() {
        // With the release set to "1.0.0", no upgrade is offered.
        gateway.release().put("version", "1.0.0");
        MainActivity main = launchMain();
        // The app is given time to finish its check by waiting for the "check result" log, so the
        // absence of a dialog and a toast means something.
        waitFor(() -> ShadowLog.getLogsForTag("MPUpgrade").stream().anyMatch(l -> l.msg.startsWith("check result")));
        settle();
        assertNull(showing(main.getString(R.string.single_upgrade)));
        assertNull(ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.home_rb5).performClick();
        settle();
        main.findViewById(R.id.ll_bbgx).performClick();
        // The same up-to-date state, asked from the Mine tab's version row, is reported by toast.
        waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        gateway.release().put("version", "1.1.0");
        // A forced "1.1.0" release gives a dialog with no cancel button that cannot be cancelled.
        // The install dialog that follows also has no cancel.
        gateway.release().put("forced", true);
        main.findViewById(R.id.ll_bbgx).performClick();
        AUNoticeDialog forced = waitForDialog(main.getString(R.string.force_upgrade));
        assertTrue(!texts(forced).contains(main.getString(R.string.cancel)));
        assertTrue(!shadowOf(forced).isCancelable());
        tap(forced, main.getString(R.string.upgrade));
        AUNoticeDialog install = waitForDialog(main.getString(R.string.install_new));
        assertTrue(!texts(install).contains(main.getString(R.string.cancel)));
    }

    /** MainActivity as the platform starts it, noting what reaches showLocation. */
    public static class LocatedMain extends MainActivity {
        final List<LBSLocation> shown = new CopyOnWriteArrayList<>();

        @Override
        public void showLocation(LBSLocation location) {
            shown.add(location);
            super.showLocation(location);
        }
    }

    @Test
    public void theLastKnownLocationReachesTheMainScreen() {
        // Grants fine location and sets a last known network fix, so the main screen has a
        // location to pass on.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(32.0415);
        fix.setLongitude(118.7781);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        LocatedMain main = Robolectric.buildActivity(LocatedMain.class).setup().get();
        waitFor(() -> !main.shown.isEmpty());
        // The first location the screen receives must match the set fix to within 1e-9 degrees.
        assertEquals(32.0415, main.shown.get(0).getLatitude(), 1e-9);
        assertEquals(118.7781, main.shown.get(0).getLongitude(), 1e-9);
    }

    /** Waits until the ads executor ran what was queued, and what that queued in turn. */
    private static void drainAds() throws InterruptedException {
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            AdExecutorService.getInstance().execute(done::countDown);
            // Each round fails the test if the latch is not counted down within 10 seconds.
            assertTrue(done.await(10, TimeUnit.SECONDS));
        }
    }

    private static long initRpcs() {
        // Each init attempt logs "initRPC start" under the CDP tag, so counting these lines counts
        // attempts.
        return ShadowLog.getLogsForTag("CDP").stream().filter(l -> l.msg.equals("initRPC start")).count();
    }

    private static List<String> codes(List<SpaceInfo> spaces) {
        return spaces.stream().map(s -> s.spaceCode).collect(Collectors.toList());
    }

    @Test
    public void adSpacesInitialiseQueryChangedOnesAndRetryAFailedInitTwiceAtMost() throws Exception {
        Map<String, String> given = new HashMap<>();
        given.put("screenWidth", "1");
        // `extInfo` keeps the given screenWidth of "1" and adds a screenHeight from `DeviceInfo`.
        // With null it supplies both, so screenWidth becomes the device's.
        Map<String, String> ext = AdExecutorService.extInfo(given);
        assertEquals("1", ext.get("screenWidth"));
        assertEquals(String.valueOf(DeviceInfo.getInstance().getScreenHeight()), ext.get("screenHeight"));
        assertEquals(String.valueOf(DeviceInfo.getInstance().getScreenWidth()), AdExecutorService.extInfo(null).get("screenWidth"));

        CdpAdvertisementService ads = (CdpAdvertisementService) LauncherApplicationAgent.getInstance()
                .getMicroApplicationContext().getExtServiceByInterface(CdpAdvertisementService.class.getName());
        List<List<String>> found = new CopyOnWriteArrayList<>();
        List<List<String>> failed = new CopyOnWriteArrayList<>();
        CdpAdvertisementService.IAdGetSpaceInfoCallBack callback = new CdpAdvertisementService.IAdGetSpaceInfoCallBack() {
            @Override
            public void onSuccess(List<SpaceInfo> spaceInfoList) {
                found.add(codes(spaceInfoList));
            }

            @Override
            public void onFail(List<String> spaceCodeList) {
                failed.add(spaceCodeList);
            }
        };

        // AdExecutorService keeps its retry count for the JVM's life: this is the one test that runs it
        AdBizImpl.resultCode = "1";
        ads.initialize(null, callback);
        drainAds();
        assertEquals(1, initRpcs());
        for (int query = 1; query <= 3; query++) {
            ads.batchGetSpaceInfoByCode(Arrays.asList("home_banner"), null, false, callback);
            drainAds();
            assertEquals(query, failed.size());
            assertEquals(Math.min(query + 1, 3), initRpcs());
        }
        // Each failure reports the codes that were asked for.
        assertEquals(Arrays.asList("home_banner"), failed.get(2));
        assertTrue(found.isEmpty());

        AdBizImpl.resultCode = "0";
        AdBizImpl.spaceCodes.addAll(Arrays.asList("home_banner", "mine_banner"));
        List<SpaceInfo> viewChanges = new CopyOnWriteArrayList<>();
        // A null change is recorded as an empty `SpaceInfo`, so every call is counted.
        ads.registerAdViewCallBack("home_banner", info -> viewChanges.add(info == null ? new SpaceInfo() : info));
        ads.initialize(null, callback);
        drainAds();
        // With code "0", init succeeds and reports both spaces in one call. The banner's view
        // callback runs once.
        assertEquals(Arrays.asList(Arrays.asList("home_banner", "mine_banner")), found);
        assertTrue(AdMisc.isInitialed());
        assertEquals(1, viewChanges.size());

        ads.batchGetSpaceInfoByCode(Arrays.asList("home_banner", "mine_banner"), null, false, callback);
        drainAds();
        // Asking for the same two spaces again reports nothing new.
        assertEquals(1, found.size());
        ads.batchGetSpaceInfoByCode(Arrays.asList("mine_banner", "news_banner"), null, false, callback);
        drainAds();
        // For a mixed request, only the new `news_banner` is reported. No failure is added, so
        // `failed` stays at 3.
        assertEquals(Arrays.asList("news_banner"), found.get(1));
        assertEquals(3, failed.size());
    }
}
