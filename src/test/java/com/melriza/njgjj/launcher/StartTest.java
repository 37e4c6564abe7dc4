package com.melriza.njgjj.launcher;

import static org.junit.Assert.assertTrue;

import com.melriza.njgjj.launcher.Fragment.HomeFragment;
import com.melriza.njgjj.launcher.activity.MainActivity;
import com.melriza.njgjj.launcher.activity.WelcomeActivity;

import org.junit.Test;

public class StartTest extends AppTestSupport {

    @Test
    public void launcherOpensWelcomeAndATapOnTheRingOpensMainWithHome() {
        MainActivity main = launchMain();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof HomeFragment);
    }

    @Test
    public void welcomeOpensMainByItselfAfterFiveSeconds() {
        WelcomeActivity welcome = launch();
        advance(4900);
        assertTrue(!welcome.isFinishing());
        advance(200);
        assertTrue(welcome.isFinishing());
        next(welcome, MainActivity.class);
    }
}
