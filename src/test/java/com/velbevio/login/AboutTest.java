/*
 * Checks the about screen's update check against the local test server. With the version data as
 * loaded, the label reads 1.0 and tapping the update row toasts that the app is current. After the
 * test raises the served lastVersion and minVersion, the same tap opens an upgrade dialog for 3.0
 * whose negative button is hidden.
 */
package com.velbevio.login;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.velbevio.login.features.other.AboutActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import host.AppTestCase;

public class AboutTest extends AppTestCase {

    @Test
    public void sameVersionIsLatest() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("版本号：1.0", ((TextView) about.findViewById(R.id.version_name_tv)).getText().toString());
        about.findViewById(R.id.update_version_layout).performClick();
        waitForToast("当前已是最新版本");
    }

    @Test
    public void newerVersionShowsUpdateDialog() {
        // These edits change the server's live data, so the version request made when the screen
        // is tapped already sees lastVersion 3, name 3.0 and minVersion 2.
        server.data().getAsJsonObject("version").addProperty("lastVersion", 3);
        server.data().getAsJsonObject("version").addProperty("lastVersionName", "3.0");
        server.data().getAsJsonObject("version").addProperty("minVersion", 2);
        Robolectric.buildActivity(AboutActivity.class).setup().get().findViewById(R.id.update_version_layout).performClick();
        assertEquals(View.GONE, shownDialog("是否升级到3.0版本？").getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }
}
