package com.melriza.njgjj.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melriza.njgjj.launcher.activity.login.LoginActivity;
import com.melriza.njgjj.launcher.util.store.StoreUtils;

import org.junit.Test;

public class LoginTest extends AppTestSupport {

    @Test
    public void rightPasswordLogsIn() {
        LoginActivity login = passwordLogin("320102198605234010", "Zw@2024abc");
        waitFor(login::isFinishing);
        assertEquals("张伟", StoreUtils.getStringData("userName"));
        assertTrue(!StoreUtils.getStringData("__token").isEmpty());
    }
}
