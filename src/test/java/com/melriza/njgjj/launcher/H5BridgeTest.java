/*
 * Plays an H5 page against the JS-API plugins that MainActivity registers with MPNebula. Each call
 * finds the registration for an action and builds a new plugin by reflection. It checks that the
 * plugin subscribes to that action in onPrepare, then passes it an H5Event whose bridge results
 * collect in a shared list. Tests take those results oldest first and also check which activity
 * was started, what the store holds and how the main screen looks. Setup clears MPNebula's static
 * records and the verify SDK before launching, so each test sees only what its own launch
 * registered.
 */
package com.melriza.njgjj.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.melriza.njgjj.launcher.Offline.OfflineUtils;
import com.melriza.njgjj.launcher.activity.FaceCheckActivity;
import com.melriza.njgjj.launcher.activity.MainActivity;
import com.melriza.njgjj.launcher.activity.login.LoginActivity;
import com.melriza.njgjj.launcher.util.AesUtil;
import com.melriza.njgjj.launcher.util.MyDialog;
import com.melriza.njgjj.launcher.util.store.StoreUtils;
import com.mpaas.nebula.adapter.api.MPNebula;

import org.junit.Before;
import com.melriza.njgjj.launcher.util.MpaasHttpClientUtils;
import com.melriza.njgjj.launcher.request.BasePostReq;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Plays the H5 page's part against the JS-API plugin that MainActivity registers with the container. */
public class H5BridgeTest extends AppTestSupport {

    /**
     * ID number used both to log in with the first password below and as the certinum the page
     * sends.
     */
    private static final String ZW_ID = "320102198605234010";

    private MainActivity main;
    /**
     * Bridge results in arrival order; the copy-on-write list lets waitFor poll from the test
     * thread while a result may be added from another thread, and it accepts the null results some
     * actions send.
     */
    private final List<JSONObject> answers = new CopyOnWriteArrayList<>();
    /**
     * The page side of every call: results are recorded, and plugins that ask for an activity get
     * the main screen, which is replaced by each setup.
     */
    private final H5BridgeContext page = new H5BridgeContext() {
        @Override
        public boolean sendBridgeResult(JSONObject result) {
            answers.add(result);
            return true;
        }

        @Override
        public Activity getActivity() {
            return main;
        }
    };

    @Before
    public void startMain() {
        // These registries are static and outlive a test; clearing them before launchMain leaves
        // only this launch's plugin registrations, app starts and update requests, which call()
        // and the launch test read.
        MPNebula.registeredPlugins.clear();
        MPNebula.startedApps.clear();
        MPNebula.updateRequests.clear();
        ServiceFactory.reset();
        main = launchMain();
        // Drains the activities started during launch so that started() later sees only what the
        // test's own calls open.
        startedIntent();
    }

    /** One call of a page: a new plugin of the class registered for the action, prepared, gets the event. */
    private void call(String action, Object... keyValues) {
        JSONObject param = new JSONObject();
        // Arguments alternate key and value, so call("zcreaddata", "certinum", x, "businessid",
        // "TQ01") gives {certinum: x, businessid: "TQ01"}; an odd count fails on the missing last
        // value.
        for (int i = 0; i < keyValues.length; i += 2) {
            param.put((String) keyValues[i], keyValues[i + 1]);
        }
        // Takes the first registration whose event list names the action; if none does, the test
        // fails here rather than doing nothing.
        MPNebula.PluginRegistration reg = MPNebula.registeredPlugins.stream()
                .filter(r -> r.events.contains(action)).findFirst().orElseThrow(AssertionError::new);
        try {
            // A new instance for each call, so no plugin state carries from one call to the next;
            // the class needs an accessible no-argument constructor.
            H5SimplePlugin plugin = (H5SimplePlugin) Class.forName(reg.className).getDeclaredConstructor().newInstance();
            List<String> asked = new ArrayList<>();
            plugin.onPrepare(new H5EventFilter() {
                @Override
                public void addAction(String name) {
                    asked.add(name);
                }
            });
            // Fails when the registration lists an action that the plugin never asks for in
            // onPrepare.
            assertTrue(asked.contains(action));
            H5Event event = new H5Event(action, param);
            // handleEvent is tried only when interceptEvent returns false; the test fails if
            // neither claims the event.
            assertTrue(plugin.interceptEvent(event, page) || plugin.handleEvent(event, page));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private JSONObject answer() {
        waitFor(() -> !answers.isEmpty());
        // Removes the oldest result so replies pair with calls in order; it may be null when the
        // plugin answered with null, as the zcreaddata misses show.
        return answers.remove(0);
    }

    /** The last activity started since the previous call (earlier ones dropped), or null. */
    private Intent startedIntent() {
        Intent last = null;
        // Each getNextStartedActivity call removes one intent, so the loop empties the queue and
        // keeps only the last one.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            last = i;
        }
        return last;
    }

    private boolean started(Class<?> type) {
        Intent intent = startedIntent();
        // Because startedIntent() drains the queue, a second check right after this one finds
        // nothing.
        return intent != null && type.getName().equals(intent.getComponent().getClassName());
    }

    private void login(String certinum, String pwd) {
        LoginActivity login = passwordLogin(certinum, pwd);
        // The login screen finishes once it succeeds; draining afterwards keeps its own started
        // activities out of later started() checks.
        waitFor(login::isFinishing);
        startedIntent();
    }

    private void showMineTab() {
        // Opens the Mine tab; settle lets it rebuild from the stored login before the test reads
        // its views.
        main.findViewById(R.id.home_rb5).performClick();
        settle();
    }

    @Test
    public void needloginOpensTheLoginOrAnswersAndTypeOneLogsOut() {
        // Without a login, needlogin opens the login screen and sends no answer; with a login it
        // answers recode "0"; with type "1" it logs out.
        call("needlogin");
        assertTrue(started(LoginActivity.class));
        assertTrue(answers.isEmpty());

        login(ZW_ID, "Zw@2024abc");
        call("needlogin");
        assertEquals("0", answer().getString("recode"));
        showMineTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_after).getVisibility());

        call("needlogin", "type", "1");
        // Logout runs partly on the main looper, so settle comes before checking the store and the
        // Mine tab blocks.
        settle();
        assertTrue(started(LoginActivity.class));
        assertEquals("", StoreUtils.getStringData("userId"));
        assertEquals("", StoreUtils.getStringData("__token"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_before).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_after).getVisibility());
    }

    @Test
    public void dataAPageWritesIsReadByTheNextAndJsonIsKeptPerIdAndBusiness() {
        // writedata keeps one value for the next readdata to return verbatim, while the zc pair
        // keys its JSON by certinum and businessid together, so a change to either one reads back
        // null.
        call("writedata", "data", "{\"step\":2}");
        assertEquals("0", answer().getString("recode"));
        call("readdata");
        JSONObject read = answer();
        assertEquals("0", read.getString("recode"));
        assertEquals("{\"step\":2}", read.getString("data"));

        call("zcwritedata", "certinum", ZW_ID, "businessid", "TQ01", "jsondata", "{\"je\":\"1000\"}");
        assertEquals("0", answer().getString("recode"));
        call("zcreaddata", "certinum", ZW_ID, "businessid", "TQ01");
        // zcreaddata answers the stored JSON itself, so the field appears at the top level of the
        // answer.
        assertEquals("1000", answer().getString("je"));
        call("zcreaddata", "certinum", ZW_ID, "businessid", "DK01");
        assertNull(answer());
        call("zcreaddata", "certinum", "320104199111072821", "businessid", "TQ01");
        assertNull(answer());
    }

    @Test
    public void aesencryptAnswersTextTheAppKeyDecrypts() {
        // The answer must not contain the plain ID number and must decrypt, with the key
        // MockLauncherActivityAgent exposes, to exactly the input.
        call("aesencrypt", "str", "张伟|" + ZW_ID);
        JSONObject result = answer();
        assertEquals("0", result.getString("recode"));
        assertTrue(!result.getString("encryptStr").contains(ZW_ID));
        assertEquals("张伟|" + ZW_ID, AesUtil.decrypt(result.getString("encryptStr"), MockLauncherActivityAgent.AES_KEY));
    }

    @Test
    public void sfrzStoresTheVerifiedPhoneAndTheMineTabShowsIt() {
        login("320104199111072821", "Ln#2024xyz");
        showMineTab();
        TextView state = main.findViewById(R.id.tv_ssrz);
        assertEquals("未认证", state.getText().toString());

        // sfrz marks the logged-in user as verified: flag1 becomes "1", the phone is stored under
        // sjhm, the JSON under data carries the name, phone and flag, and the tab label changes.
        call("sfrz", "sjhm", "13951000099");
        settle();
        assertEquals("已认证", state.getText().toString());
        assertEquals("1", StoreUtils.getStringData("flag1"));
        assertEquals("13951000099", StoreUtils.getStringData("sjhm"));
        JSONObject h5 = JSON.parseObject(StoreUtils.getStringData("data"));
        assertEquals("李娜", h5.getString("accname"));
        assertEquals("13951000099", h5.getString("mobileNumber"));
        assertEquals("1", h5.getString("flag1"));
    }

    /** The page's face call; returns the check screen it opened, once the verify SDK was started or it stopped. */
    private ActivityController<FaceCheckActivity> face(Object... keyValues) {
        // Cleared so that waitFor can tell when this call reaches the verify SDK; it stays null if
        // the check stops before starting it.
        ServiceFactory.lastRequest = null;
        call("face", keyValues);
        // face answers nothing at first; it opens FaceCheckActivity, which the test builds itself
        // from the drained intent.
        Intent intent = startedIntent();
        assertEquals(FaceCheckActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FaceCheckActivity.class, intent).setup();
    }

    @Test
    public void faceRunsTheCheckAndAnswersThePageWithTheGatewaysVerdict() {
        login(ZW_ID, "Zw@2024abc");

        ActivityController<FaceCheckActivity> screen = face("accname", "张伟", "certinum", ZW_ID);
        waitFor(() -> ServiceFactory.lastRequest != null);
        assertTrue(answers.isEmpty());
        // The page gets its answer only when the check screen resumes, so pausing and resuming
        // plays the return from verification and sends the result query.
        screen.pause().resume();
        JSONObject passed = answer();
        assertEquals("0", passed.getString("recode"));
        // The page receives the same certifyId that the SDK was started with.
        assertEquals(ServiceFactory.lastRequest.get("certifyId"), passed.getString("certifyId"));
        assertTrue(passed.getString("certifyId").startsWith("RLSB"));
        assertTrue(screen.get().isFinishing());

        // no name from the page: the stored one starts the check, the empty one asks the result
        screen = face("certinum", ZW_ID);
        waitFor(() -> ServiceFactory.lastRequest != null);
        screen.pause().resume();
        assertEquals("1", answer().getString("recode"));

        // For a name and ID pair the gateway rejects, a dialog shows the mismatch text, the SDK is
        // never started and the page gets no answer.
        screen = face("accname", "赵六", "certinum", "110101199003077777");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("姓名与身份证号不一致，或该用户未开通住房公积金账户"));
        assertNull(ServiceFactory.lastRequest);
        assertTrue(answers.isEmpty());
    }

    @Test
    public void faceTellsOfAStartReplyWithoutRecodeAndAnswersOneForAnUnreadableResult() {
        // A start reply with no recode leads to the empty-data dialog, and the progress overlay
        // must be gone by then so it does not stay over the screen.
        gateway.answerNext("ggrlsb01", "{\"msg\":\"x\"}");
        face("accname", "张伟", "certinum", ZW_ID);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("返回数据为空"));
        assertFalse(hudShowing());

        ActivityController<FaceCheckActivity> screen = face("accname", "张伟", "certinum", ZW_ID);
        waitFor(() -> ServiceFactory.lastRequest != null);
        // Queued after the start reply was consumed, so it replaces only the result query that is
        // sent on resume; unreadable text gives recode "1" and the screen finishes.
        gateway.answerNext("ggrlsb02", "not json");
        screen.pause().resume();
        assertEquals("1", answer().getString("recode"));
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void saveimageSavesTheDownloadUnderTheLastPartOfTheName() throws Exception {
        // The file name tries to climb out with ../, but only its last path part is used, so the
        // file lands as receipt.png directly in a Downloads directory.
        call("saveimage", "imgurl", gateway.baseUrl() + "files/receipt.png", "filename", "../../shared/receipt.png");
        JSONObject saved = answer();
        assertEquals("0", saved.getString("recode"));
        File file = new File(saved.getString("path"));
        assertEquals("receipt.png", file.getName());
        assertEquals(Environment.DIRECTORY_DOWNLOADS, file.getParentFile().getName());
        byte[] bytes = Files.readAllBytes(file.toPath());
        // Bytes 1 to 3 of a PNG header spell PNG, which shows the downloaded body was written to
        // the file.
        assertEquals("PNG", new String(bytes, 1, 3, "US-ASCII"));

        // An address the gateway cannot serve answers recode "1" with the save-failed message and
        // leaves no file behind.
        call("saveimage", "imgurl", gateway.baseUrl() + "nowhere/lost.png", "filename", "lost.png");
        JSONObject failed = answer();
        assertEquals("1", failed.getString("recode"));
        assertEquals("保存失败", failed.getString("msg"));
        assertTrue(!new File(file.getParentFile(), "lost.png").exists());
    }

    @Test
    public void ggjySubmitPostsThePageParaToTheGatewayAndAnswersItsAllmsg() throws Exception {
        // With para, the gateway's reply becomes the answer; without para the answer carries the
        // empty-content message.
        call("ggjySubmit", "url", "/ggjy/tqsq", "para", "{\"grzh\":\"101000123456\",\"tqje\":\"1000\"}");
        JSONObject reply = answer();
        assertEquals("000000", reply.getString("recode"));
        assertEquals("提交成功", reply.getString("msg"));
        call("ggjySubmit", "url", "/ggjy/tqsq");
        assertEquals("提交内容为空", answer().getString("msg"));

        gateway.stop();
        call("ggjySubmit", "url", "/ggjy/tqsq", "para", "{\"grzh\":\"101000123456\"}");
        JSONObject failed = answer();
        // The failure answer uses different keys (returnCode, msgDic) and its code has a trailing
        // space; both are asserted exactly, together with a toast.
        assertEquals("1 ", failed.getString("returnCode"));
        assertEquals("提交失败", failed.getString("msgDic"));
        assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void h5LaunchesOpenTheOfflineAppAtTheBuiltUrls() {
        // The launch records an update request for the offline app id that every start below uses.
        assertEquals("", MPNebula.updateRequests.get(0).get("00025000"));

        // Home tiles start the offline app at fixed hash routes, while main_bljd needs a login and
        // otherwise opens the login screen without starting any app.
        main.findViewById(R.id.ll_hkss).performClick();
        assertEquals("00025000 /index.html#loanCalculate", MPNebula.lastStartedApp().toString());
        main.findViewById(R.id.ll_bszn_jcyw).performClick();
        assertEquals("00025000 /index.html#businessGuide?type=10", MPNebula.lastStartedApp().toString());
        MPNebula.startedApps.clear();
        main.findViewById(R.id.main_bljd).performClick();
        assertTrue(started(LoginActivity.class));
        assertTrue(MPNebula.startedApps.isEmpty());

        login(ZW_ID, "Zw@2024abc");
        main.findViewById(R.id.main_bljd).performClick();
        assertEquals("00025000 /index.html#businessQuery", MPNebula.lastStartedApp().toString());
        // Each OfflineUtils helper, given a page other than index.html, opens that page as the
        // path.
        OfflineUtils.goToH5Login(main, "building.html");
        assertEquals("00025000 /building.html", MPNebula.lastStartedApp().toString());
        OfflineUtils.goToH5("building.html");
        assertEquals("00025000 /building.html", MPNebula.lastStartedApp().toString());
        OfflineUtils.goToBszn("building.html", "10");
        assertEquals("00025000 /building.html", MPNebula.lastStartedApp().toString());
    }

    @Test
    public void commonParamsCarryTheStoredLoginAndReplaceTheCallersKeys() {
        login(ZW_ID, "Zw@2024abc");
        JSONObject own = new JSONObject();
        own.put("token", "old");
        own.put("page", "1");
        // getCommonParams puts the stored token over the caller's, adds the stored userId and the
        // app version, and keeps other keys such as page.
        JSONObject params = new MpaasHttpClientUtils<BasePostReq>().getCommonParams(own);
        assertEquals(StoreUtils.getStringData("__token"), params.getString("token"));
        assertEquals(ZW_ID, params.getString("userId"));
        assertEquals("1", params.getString("page"));
        assertEquals("1.0.0", params.getString("currenVersion"));
    }
}
