/*
 * Checks MainActivity's bottom tabs, the broadcasts that switch between them, and how the home
 * fragment and consult tile deal with repeated showing and with bad gateway replies. shown()
 * flushes pending fragment transactions before reading the container. Every assertion therefore
 * sees the fragment that the last click or broadcast put there.
 */
package com.melriza.njgjj.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melriza.njgjj.launcher.Fragment.BaseFragment;
import com.melriza.njgjj.launcher.Fragment.BmfwFragment;
import com.melriza.njgjj.launcher.Fragment.HomeFragment;
import com.melriza.njgjj.launcher.Fragment.SettingsFragment;
import com.melriza.njgjj.launcher.Fragment.YwdtFragment;
import com.melriza.njgjj.launcher.Fragment.ZxFragment;
import com.melriza.njgjj.launcher.activity.MainActivity;
import com.melriza.njgjj.launcher.util.RSA.RSAEncrypt;

import org.junit.Test;

public class MainTabsTest extends AppTestSupport {

    private Fragment shown(MainActivity main) {
        // Without the flush, a replace committed by the click could still be pending, and the old
        // fragment would be returned.
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    private String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void eachTabShowsItsFragmentAndTitle() {
        MainActivity main = launchMain();
        // Home is clicked last, so the loop first moves away from it. titles has only four
        // entries, so the home tab's title is not checked.
        int[] tabs = {R.id.home_rb2, R.id.home_rb3, R.id.home_rb4, R.id.home_rb5, R.id.home_rb1};
        Class<?>[] fragments = {ZxFragment.class, YwdtFragment.class, BmfwFragment.class, SettingsFragment.class, HomeFragment.class};
        String[] titles = {"资讯", "业务大厅", "便民服务", "我的"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            settle();
            assertTrue(fragments[i].isInstance(shown(main)));
            if (i < titles.length) {
                assertEquals(titles[i], title(main));
            }
        }
    }

    @Test
    public void homeBroadcastsSwitchToTheHallAtTheNamedGroupAndToTheServices() {
        MainActivity main = launchMain();
        // The broadcast carries a group title. The hall list must scroll so that this group's
        // header is the first visible row.
        main.sendBroadcast(new Intent("homeToYwdt").putExtra("title", "贷款业务"));
        settle();
        assertTrue(shown(main) instanceof YwdtFragment);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        TextView groupTitle = list.getLayoutManager().findViewByPosition(first).findViewById(R.id.title);
        assertEquals("贷款业务", groupTitle.getText().toString());

        main.sendBroadcast(new Intent("homeToBm"));
        settle();
        assertTrue(shown(main) instanceof BmfwFragment);
    }

    @Test
    public void homeShownAgainAfterItsLoadAsksNothingMore() {
        MainActivity main = launchMain();
        waitFor(() -> !hudShowing());
        // Hiding and showing the already loaded home fragment must not start another load, so no
        // overlay may appear.
        shown(main).setUserVisibleHint(false);
        shown(main).setUserVisibleHint(true);
        assertFalse(hudShowing());
    }

    @Test
    public void aConsultReplyThatIsNotJsonOrHasNoRecodeTakesDownTheOverlay() {
        MainActivity main = launchMain();
        // Both a reply that is not JSON and one without a recode must end with the overlay gone.
        for (String reply : new String[]{"not json", "{\"msg\":\"x\"}"}) {
            gateway.answerNext("ggzxzx02", reply);
            main.findViewById(R.id.main_wkf).performClick();
            settle();
            assertFalse(reply, hudShowing());
        }
    }

    @Test
    public void aReplyThatCannotBeDecryptedGivesNotTheLastResult() throws Exception {
        MainActivity main = launchMain();
        BaseFragment home = (BaseFragment) shown(main);
        // A reply wraps the RSA-encrypted body in allmsg. Both MainActivity and the fragment
        // decrypt it, and each must give an empty string for a reply it cannot read rather than an
        // earlier result.
        String ok = "{\"allmsg\":\"" + RSAEncrypt.encryptByPublicKey("{\"recode\":\"000000\"}") + "\"}";
        assertEquals("{\"recode\":\"000000\"}", main.getRsaDecrypt(ok));
        assertEquals("", main.getRsaDecrypt("{\"msg\":\"x\"}"));
        assertEquals("{\"recode\":\"000000\"}", home.getRsaDecrypt(ok));
        assertEquals("", home.getRsaDecrypt("not json"));
    }
}
