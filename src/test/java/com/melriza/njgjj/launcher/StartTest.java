/*
 * Checks the start sequence. The welcome screen opens the main screen by itself after about five
 * seconds, and a tap on its ring opens it at once and takes back the timed start. The first main
 * start asks for storage and location in a single request.
 */
package com.melriza.njgjj.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melriza.njgjj.launcher.Fragment.HomeFragment;
import com.melriza.njgjj.launcher.activity.MainActivity;
import com.melriza.njgjj.launcher.activity.WelcomeActivity;

import org.junit.Test;

import java.util.Arrays;

public class StartTest extends AppTestSupport {

    @Test
    public void launcherOpensWelcomeAndATapOnTheRingOpensMainWithHomeOnce() {
        WelcomeActivity welcome = launch();
        welcome.findViewById(R.id.tv_cpb).performClick();
        MainActivity main = next(welcome, MainActivity.class);
        settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof HomeFragment);
        advance(5100);
        // 5100 ms passes the timed start, so every started intent still queued must have no
        // component. A `MainActivity` start would mean the timer fired despite the tap.
        for (Intent started; (started = shadowOf(welcome).getNextStartedActivity()) != null; ) {
            assertNull("the tap must take back the timed start", started.getComponent());
        }
    }

    @Test
    public void welcomeOpensMainByItselfAfterFiveSeconds() {
        WelcomeActivity welcome = launch();
        // 4900 ms, then a further 200 ms, bracket the five-second timer.
        advance(4900);
        assertTrue(!welcome.isFinishing());
        advance(200);
        assertTrue(welcome.isFinishing());
        next(welcome, MainActivity.class);
    }

    @Test
    public void firstStartAsksStorageAndLocationInOneRequest() {
        MainActivity main = launchMain();
        assertEquals(Arrays.asList("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION"),
                Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
    }
}
