/*
 * Checks where the launch screen goes. With no token, or one the server refuses, it opens login,
 * and with a session token from logIn it opens the main web view. When the served lastVersion is
 * raised it first shows an update dialog, whose negative button is hidden once minVersion is
 * raised as well.
 */
package com.velbevio.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.velbevio.hege.features.webview.WebViewActivity;
import com.velbevio.login.features.login.LoginActivity;
import com.velbevio.login.features.other.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import host.AppTestCase;

public class SplashTest extends AppTestCase {

    @Test
    public void withoutTokenOpensLogin() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void storedTokenOpensMainScreen() throws Exception {
        // logIn makes the server record a real session, so the token check, which looks the token
        // up among the server's sessions, accepts it.
        logIn();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(WebViewActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void newerVersionOffersUpdateForcedOnlyBelowMinVersion() {
        // Only lastVersion is raised, so the dialog offers a choice and its negative button
        // continues to login.
        server.data().getAsJsonObject("version").addProperty("lastVersion", 2);
        Robolectric.buildActivity(SplashActivity.class).setup();
        AlertDialog dialog = shownDialog("发现新版本");
        assertEquals("修复已知问题", shadowOf(dialog).getMessage().toString());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(LoginActivity.class.getName(), nextStartedClass());

        // Raising minVersion too makes the update required, which the hidden negative button
        // shows.
        server.data().getAsJsonObject("version").addProperty("minVersion", 2);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The earlier dialog stays the latest until the second screen's request answers, so the
        // wait is for a different dialog object before checking its button.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void refusedTokenOpensLogin() {
        // The server holds no session under this value, so the token check is refused.
        SPUtils.getInstance().put("token", "expired");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(LoginActivity.class.getName(), nextStartedClass());
    }
}
