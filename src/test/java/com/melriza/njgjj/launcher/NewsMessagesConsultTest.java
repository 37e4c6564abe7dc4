/*
 * Covers the News tab, the standalone news list screen, the message centre, and the online
 * consultation with its chat adapter. Paging is checked by calling the SmartRefreshLayout's
 * autoLoadMore and autoRefresh and comparing the row counts of the lv_news adapter. The shared
 * helpers let the tab and the standalone screen run the same checks. Pages opened in the H5
 * container are seen through log lines under the tag H5Service. The consult tests steer through
 * the stored zxzxForwardFlg and whether a user id is stored, which together choose between the
 * login screen and the chat.
 */
package com.melriza.njgjj.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melriza.njgjj.launcher.Bean.NewsAndInformListBean;
import com.melriza.njgjj.launcher.Bean.ZxzxBean;
import com.melriza.njgjj.launcher.activity.MainActivity;
import com.melriza.njgjj.launcher.activity.login.LoginActivity;
import com.melriza.njgjj.launcher.activity.wkf.XxzxActivity;
import com.melriza.njgjj.launcher.activity.wkf.ZxzxActivity;
import com.melriza.njgjj.launcher.activity.news.XwdtActivity;
import com.melriza.njgjj.launcher.activity.news.ZxDetailsAvtivity;
import com.melriza.njgjj.launcher.adapter.ZxzxAdapter;
import com.melriza.njgjj.launcher.util.Utils;
import com.melriza.njgjj.launcher.util.store.StoreUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The News tab, the news list screen, the message centre and the online consultation. */
public class NewsMessagesConsultTest extends AppTestSupport {

    /** What the H5 service logged for each page it created ("createPage appId=.. url=.."). */
    private static List<String> pages() {
        return ShadowLog.getLogsForTag("H5Service").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private static int rows(View screen) {
        ListView list = screen.findViewById(R.id.lv_news);
        // -1 means no adapter is set yet, which is distinct from an empty list.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    private static String firstTitle(View screen) {
        ListView list = screen.findViewById(R.id.lv_news);
        return ((NewsAndInformListBean) list.getAdapter().getItem(0)).getTitle();
    }

    /** 13 items: ten, then three on load more, then no more data; a refresh starts again with ten. */
    private void pagesThirteenItems(View screen) {
        waitFor(() -> rows(screen) == 10);
        SmartRefreshLayout refresh = screen.findViewById(R.id.srl_refresh);
        // True means a load more was started.
        assertTrue(refresh.autoLoadMore());
        waitFor(() -> rows(screen) == 13 && !refresh.isLoading());
        advance(1000);
        // After the last page there is no more data (13 = 10 + 3), so no further load more starts.
        assertFalse(refresh.autoLoadMore());
        assertTrue(refresh.autoRefresh());
        // A refresh starts again from the first page, so the count drops back to 10.
        waitFor(() -> rows(screen) == 10 && !refresh.isRefreshing());
    }

    /**
     * The first load was answered with an error code: its message shows and no overlay stays up. A load
     * more then brings the first page; an unreadable answer and a gateway that is gone end their loads too.
     */
    private void failedLoadsEnd(View screen, int firstPage) {
        assertEquals("系统繁忙", shownMessage());
        assertFalse(hudShowing());
        SmartRefreshLayout refresh = screen.findViewById(R.id.srl_refresh);
        assertTrue(refresh.autoLoadMore());
        // The failed first load left the list without its first page, so this load more brings it:
        // 3 rows on the tab, 10 on the list screen.
        waitFor(() -> rows(screen) == firstPage && !refresh.isLoading());
        advance(1000);
        // The next reply cannot be parsed, so the refresh must show the data-error message.
        gateway.answerNext("ggxwzx01", "not json");
        assertTrue(refresh.autoRefresh());
        assertEquals("返回数据有误", shownMessage());
        assertFalse(hudShowing());
        waitFor(() -> !refresh.isRefreshing());
        advance(1000);
        // With the gateway stopped the request fails outright. Whatever message shows, the overlay
        // must not stay and refreshing must end.
        gateway.stop();
        assertTrue(refresh.autoRefresh());
        shownMessage();
        assertFalse(hudShowing());
        waitFor(() -> !refresh.isRefreshing());
    }

    @Test
    public void newsTabLoadsEachCategoryPagesAndOpensAnItem() {
        MainActivity main = launchMain();
        main.findViewById(R.id.home_rb2).performClick();
        settle();
        View tab = main.getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
        // The first category has three items. Segments 1 and 3 hold four and two, and segment 2 is
        // the category with 13 items that is paged.
        waitFor(() -> rows(tab) == 3);
        assertEquals("2024年度住房公积金缴存基数调整公告", firstTitle(tab));
        ViewGroup segment = tab.findViewById(R.id.zx_ausegment);
        segment.getChildAt(1).performClick();
        waitFor(() -> rows(tab) == 4);
        segment.getChildAt(3).performClick();
        waitFor(() -> rows(tab) == 2);
        segment.getChildAt(2).performClick();
        pagesThirteenItems(tab);

        ListView list = tab.findViewById(R.id.lv_news);
        NewsAndInformListBean item = (NewsAndInformListBean) list.getAdapter().getItem(1);
        // Clears earlier starts so that next() picks up the detail screen.
        shadowOf(main).clearNextStartedActivities();
        list.performItemClick(list.getChildAt(1), 1, 1);
        ZxDetailsAvtivity details = next(main, ZxDetailsAvtivity.class);
        // The clicked item's titleId is stored as JSON under data for the detail screen.
        assertEquals("{\"titleId\":\"" + item.getTitleId() + "\"}", StoreUtils.getStringData("data"));
        assertEquals(1, pages().size());
        assertEquals(Arrays.asList("https://news.example/site/mpass/#/detail"), visibleTexts(details.findViewById(R.id.ll_details)));
    }

    @Test
    public void newsListScreenStartedByAnIntentPages() {
        XwdtActivity screen = Robolectric.buildActivity(XwdtActivity.class, new Intent()).setup().get();
        pagesThirteenItems(screen.getWindow().getDecorView());
    }

    @Test
    public void failedLoadsEndOnTheNewsTab() {
        MainActivity main = launchMain();
        // Dismissing the home tab's notice first leaves the news tab's error as the message to
        // read.
        ShadowDialog.getLatestDialog().dismiss(); // the home tab's notice
        gateway.answerNext("ggxwzx01", "{\"recode\":\"999999\",\"msg\":\"系统繁忙\"}");
        main.findViewById(R.id.home_rb2).performClick();
        settle();
        failedLoadsEnd(main.getSupportFragmentManager().findFragmentById(R.id.fragment).getView(), 3);
    }

    @Test
    public void failedLoadsEndOnTheNewsListScreen() {
        gateway.answerNext("ggxwzx01", "{\"recode\":\"999999\",\"msg\":\"系统繁忙\"}");
        XwdtActivity screen = Robolectric.buildActivity(XwdtActivity.class, new Intent()).setup().get();
        failedLoadsEnd(screen.getWindow().getDecorView(), 10);
    }

    private static int icon(MainActivity main) {
        // Reads which drawable the message icon's background came from, to tell the plain icon
        // from the one with a dot.
        return shadowOf(main.findViewById(R.id.main_iv_message).getBackground()).getCreatedFromResId();
    }

    @Test
    public void messageCentreShowsItsPageAndClearsTheDotThatALoginSets() {
        MainActivity main = launchMain();
        assertEquals(R.mipmap.icon_massage, icon(main));
        passwordLogin("320102198605234010", "Zw@2024abc");
        // The login sets the dot asynchronously.
        waitFor(() -> icon(main) == R.mipmap.icon_massage_point);

        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.main_iv_message).performClick();
        XxzxActivity centre = next(main, XxzxActivity.class);
        settle();
        // Opening the centre clears the dot.
        assertEquals(R.mipmap.icon_massage, icon(main));
        assertEquals(Arrays.asList("createPage appId=00025000 url=/index.html#msgCenter"), pages());
        assertTrue(visibleTexts(centre.findViewById(R.id.lp)).contains("/index.html#msgCenter"));

        // The Mine tab's message row opens the same centre and creates a second H5 page.
        main.findViewById(R.id.home_rb5).performClick();
        settle();
        main.findViewById(R.id.ll_xxts).performClick();
        next(main, XxzxActivity.class);
        assertEquals(2, pages().size());
    }

    /** Taps a home consult tile; answers the screen it opened at once (null: none yet). */
    private static Intent tapConsult(MainActivity main, int tile) {
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(tile).performClick();
        // Peeks rather than pops, so the caller can still take the intent with next().
        return shadowOf(main).peekNextStartedActivity();
    }

    @Test
    public void consultTilesFollowTheGatewayFlagAndTheChatAnswers() {
        MainActivity main = launchMain();
        // first tap: ggzxzx02 answers flag "0", kept; no user, so the login screen
        assertEquals(null, tapConsult(main, R.id.main_wkf));
        // The first tap starts nothing at once because it waits for the ggzxzx02 reply; the login
        // screen starts after that reply.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        next(main, LoginActivity.class);
        assertEquals("0", StoreUtils.getStringData("zxzxForwardFlg"));
        // With the flag now kept, the next tap opens the login screen without any call.
        assertEquals(LoginActivity.class.getName(), tapConsult(main, R.id.ll_wkf).getComponent().getClassName());
        passwordLogin("320102198605234010", "Zw@2024abc");
        waitFor(() -> !StoreUtils.isUserIdEmpty());
        // Once a user is stored, the same tile opens the chat directly.
        assertEquals(ZxzxActivity.class.getName(), tapConsult(main, R.id.ll_wkf).getComponent().getClassName());
        // no flag kept (as after a new start) and a user: ggzxzx02 again, then the chat
        StoreUtils.setStringData("zxzxForwardFlg", "");
        assertEquals(null, tapConsult(main, R.id.main_wkf));
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        next(main, ZxzxActivity.class);

        // flag "1": the chat without a login
        StoreUtils.setStringData("userId", "");
        // With flag 1 the chat opens even though the user id is cleared.
        StoreUtils.setStringData("zxzxForwardFlg", "1");
        tapConsult(main, R.id.main_wkf);
        ZxzxActivity chat = next(main, ZxzxActivity.class);
        ListView rows = chat.findViewById(R.id.lv_zxzx);
        EditText input = chat.findViewById(R.id.et_zxzx);
        View send = chat.findViewById(R.id.btn_zxzx_send);
        // Input of spaces only is rejected with a toast, and the list keeps its single starting
        // row.
        input.setText("  ");
        send.performClick();
        assertEquals("请输入您要咨询的问题", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows.getAdapter().getCount());

        input.setText("租房怎么提取公积金？");
        send.performClick();
        // A real question adds two rows: the question, then the reply marked IN.
        waitFor(() -> rows.getAdapter().getCount() == 3);
        assertEquals("租房怎么提取公积金？", ((ZxzxBean) rows.getAdapter().getItem(1)).getMsg());
        assertTrue(((ZxzxBean) rows.getAdapter().getItem(2)).getMsg().startsWith("租房提取："));
        assertEquals("IN", ((ZxzxBean) rows.getAdapter().getItem(2)).getMsgfrom());
    }

    @Test
    public void dateBarShowsAfterAGapOfMoreThanTwoMinutesOrANewHourOrDay() {
        String[] dates = {"2024-06-25 10:01:05", "2024-06-25 10:01:50", "2024-06-25 10:03:00", "2024-06-25 10:06:00",
                "2024-06-25 10:59:30", "2024-06-25 11:00:10", "2024-06-26 09:00:00", "2024-06-30 23:59:00", "2024-07-01 00:00:00"};
        // Bars show on the first row and wherever the gap exceeds two minutes (10:03:00 to
        // 10:06:00). They also show where the hour changes, even 40 seconds apart (10:59:30 to
        // 11:00:10), or the day changes. Gaps of 45 and 70 seconds within one hour show none.
        boolean[] bar = {true, false, false, true, true, true, true, true, true};
        List<ZxzxBean> beans = new ArrayList<>();
        for (int i = 0; i < dates.length; i++) {
            // Directions alternate between IN and OUT, so the bar rule is checked on rows from
            // both sides.
            beans.add(new ZxzxBean(i % 2 == 0 ? "IN" : "OUT", dates[i], "m" + i, "text"));
        }
        ZxzxAdapter adapter = new ZxzxAdapter(RuntimeEnvironment.getApplication(), beans, null);
        for (int i = 0; i < dates.length; i++) {
            View row = adapter.getView(i, null, null);
            assertEquals(dates[i], bar[i] ? View.VISIBLE : View.GONE, row.findViewById(R.id.linearlayout_date).getVisibility());
            // The row's date text drops the seconds, keeping the first 16 characters.
            assertEquals(dates[i].substring(0, 16), ((TextView) row.findViewById(R.id.formclient_row_date)).getText().toString());
        }
        // The parser takes the minute-precision form; MONTH is zero-based, hence Calendar.JUNE.
        Calendar c = Utils.strToZxzxCalendar("2024-06-25 11:00");
        assertEquals(Arrays.asList(2024, Calendar.JUNE, 25, 11, 0),
                Arrays.asList(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));
    }
}
