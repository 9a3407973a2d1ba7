package com.velbevio.login;

import static org.junit.Assert.assertEquals;

import com.blankj.utilcode.util.SPUtils;
import com.velbevio.hege.features.webview.WebViewActivity;
import com.velbevio.login.features.login.LoginActivity;
import com.velbevio.login.features.other.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import host.AppTestCase;

public class SplashTest extends AppTestCase {

    @Test
    public void withoutTokenOpensLogin() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void storedTokenOpensMainScreen() throws Exception {
        logIn();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(WebViewActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void refusedTokenOpensLogin() {
        SPUtils.getInstance().put("token", "expired");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), nextStartedClass());
    }
}
