/*
 * Drives the login screen in Robolectric against the server that AppTestCase starts. It covers
 * when the confirm button is enabled, empty-field toasts, successful and refused logins, and
 * password reset. It also covers the dialog chain for an account with no bound phone: bind, then
 * optionally set a new password, then log in. The helpers share the login field, so field and
 * submit act on the screen from the latest open call. fillForm reads the next started intent, so
 * it must follow the action that launches its form.
 */
package com.velbevio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.velbevio.hege.features.webview.WebViewActivity;
import com.velbevio.login.features.login.LoginActivity;
import com.velbevio.login.features.other.ForgetPasswordActivity;
import com.velbevio.login.features.other.RegisterActivity;
import com.velbevio.login.features.other.SetPasswordActivity;
import com.velbevio.weinicaishuicommonbusiness.common.api.ApiUrl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import host.AppTestCase;

public class LoginTest extends AppTestCase {

    /**
     * The screen built by the latest open; each test calls open before field or submit, and
     * calling open again replaces it.
     */
    private LoginActivity login;

    private LoginActivity open() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        return login;
    }

    private EditText field(int id) {
        return login.findViewById(id);
    }

    /**
     * Both fields are filled before the tap; the answer comes from another thread, so callers
     * follow this with waitForToast, shownDialog or nextStarted rather than asserting at once.
     */
    private void submit(String name, String password) {
        field(R.id.et_username).setText(name);
        field(R.id.et_password).setText(password);
        login.findViewById(R.id.btn_confirm).performClick();
    }

    /** Runs the started form screen with the given fields filled, and submits it. */
    private ActivityController<?> fillForm(Class<? extends android.app.Activity> screen, String... values) {
        Intent intent = nextStarted();
        // Fails the test when the app started a screen other than the expected form.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<?> form = Robolectric.buildActivity(screen, intent).setup();
        // Values fill these fields in order, so at most three may be given; for example the bind
        // form gets a user name in field_one and a phone in field_two.
        int[] ids = {R.id.field_one, R.id.field_two, R.id.field_three};
        for (int i = 0; i < values.length; i++) {
            ((EditText) form.get().findViewById(ids[i])).setText(values[i]);
        }
        form.get().findViewById(R.id.btn_submit).performClick();
        // The controller is returned so a test can correct a field and resubmit the same form, as
        // the reset test does.
        return form;
    }

    @Test
    public void formRules() {
        // Saved before open so the new screen prefills the username; the checks below show confirm
        // enabled while either field has text and disabled only when both are empty.
        SPUtils.getInstance().put("login_name", "zhangsan");
        open();
        assertEquals("zhangsan", field(R.id.et_username).getText().toString());
        assertTrue(login.findViewById(R.id.btn_confirm).isEnabled());
        field(R.id.et_username).setText("");
        assertFalse(login.findViewById(R.id.btn_confirm).isEnabled());
        field(R.id.et_password).setText("1");
        assertTrue(login.findViewById(R.id.btn_confirm).isEnabled());

        // Each tap flips the password field between plain text and the password variation, so two
        // taps restore the starting type.
        login.findViewById(R.id.layou_see).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT, field(R.id.et_password).getInputType());
        login.findViewById(R.id.layou_see).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, field(R.id.et_password).getInputType());

        // Focusing the username field is expected to switch its icon to the name_edit mipmap.
        field(R.id.et_username).requestFocus();
        ImageView icon = login.findViewById(R.id.loginphone_iv);
        assertEquals(R.mipmap.name_edit, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // With the test server's address the tag reads l; once the beta address is saved and
        // ApiUrl.getBaseUrl is called, a screen opened afterwards reads b.
        assertEquals("l", ((TextView) login.findViewById(R.id.tv_version_type)).getText().toString());
        SPUtils.getInstance().put("baseUrl", "http://beta.service.example/");
        ApiUrl.getBaseUrl();
        open();
        assertEquals("b", ((TextView) login.findViewById(R.id.tv_version_type)).getText().toString());
    }

    @Test
    public void emptyFieldsAreNamed() {
        open();
        submit("", "123456");
        waitForToast("请输入手机号/用户名！");
        // A fresh screen is opened so the second case starts with empty fields instead of the
        // first case's values.
        open();
        submit("zhangsan", "");
        waitForToast("请输入密码！");
    }

    @Test
    public void loginOpensMainScreenWithSession() {
        open();
        submit("zhangsan", "123456");
        assertEquals(WebViewActivity.class.getName(), nextStartedClass());
        // Success is expected to store a token, the main page address resolved against the
        // server's base URL, and the site id in the LOOK preferences, then finish the login
        // screen.
        assertFalse(SPUtils.getInstance().getString("token").isEmpty());
        assertEquals(baseUrl + "pages/main", SPUtils.getInstance().getString("hegeMain"));
        assertEquals("s1", SPUtils.getInstance("LOOK").getString("siteID"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        open();
        submit("zhangsan", "wrong");
        waitForToast("用户名或密码错误");
        // A refused login must leave no token stored.
        assertTrue(SPUtils.getInstance().getString("token").isEmpty());
    }

    @Test
    public void unboundAccountBindsPhoneThenLogsIn() {
        open();
        // The server's checkUser answers code 108 for a user with an empty phone, which these
        // tests expect for lisi, so the bind prompt appears.
        submit("lisi", "654321");
        click(shownDialog("是否绑定手机号？"), DialogInterface.BUTTON_POSITIVE);
        // The server accepts a phone only if it is 1 followed by ten digits, which 13900000002
        // meets.
        fillForm(RegisterActivity.class, "lisi", "13900000002");
        click(shownDialog("是否修改密码？"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(WebViewActivity.class.getName(), nextStartedClass());
        // Reads the second user record in the served data to confirm the bind reached the server
        // and not only the app.
        assertEquals("13900000002", server.data().getAsJsonArray("users").get(1).getAsJsonObject().get("phone").getAsString());
    }

    @Test
    public void leavingBindScreenAsksAgainThenLogsIn() {
        open();
        submit("lisi", "654321");
        click(shownDialog("是否绑定手机号？"), DialogInterface.BUTTON_POSITIVE);
        Intent register = nextStarted();
        // Closing the bind form without submitting is expected to bring the bind prompt back;
        // declining it then leads to the password prompt.
        Robolectric.buildActivity(RegisterActivity.class, register).setup().get().finish();
        click(shownDialog("是否绑定手机号？"), DialogInterface.BUTTON_NEGATIVE);
        click(shownDialog("是否修改密码"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(WebViewActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void failedLoginAfterBindPromptShowsServerMessage() {
        open();
        submit("lisi", "654321");
        click(shownDialog("是否绑定手机号？"), DialogInterface.BUTTON_NEGATIVE);
        // Changing the stored password after checkUser succeeded makes the final login call fail,
        // so the server's refusal must surface as a toast.
        server.data().getAsJsonArray("users").get(1).getAsJsonObject().addProperty("password", "changed");
        click(shownDialog("是否修改密码？"), DialogInterface.BUTTON_NEGATIVE);
        waitForToast("用户名或密码错误");
    }

    @Test
    public void newPasswordFromSetPasswordLogsIn() {
        open();
        submit("lisi", "654321");
        click(shownDialog("是否绑定手机号？"), DialogInterface.BUTTON_POSITIVE);
        fillForm(RegisterActivity.class, "lisi", "13900000002");
        click(shownDialog("是否修改密码？"), DialogInterface.BUTTON_POSITIVE);
        // Old password 654321 and new abcdef; the server rejects new passwords under six
        // characters, and the login screen is expected to show the new one afterwards.
        fillForm(SetPasswordActivity.class, "654321", "abcdef");
        assertEquals(WebViewActivity.class.getName(), nextStartedClass());
        assertEquals("abcdef", field(R.id.et_password).getText().toString());
    }

    @Test
    public void forgottenPasswordIsResetAndLogsIn() {
        open().findViewById(R.id.tv_forget_passord).performClick();
        field(R.id.et_username).setText("zhangsan");
        // The first submit pairs zhangsan with a phone the test expects not to match, so the
        // server refuses and the form stays open for a second try.
        ActivityController<?> form = fillForm(ForgetPasswordActivity.class, "zhangsan", "13800000000", "abcdef");
        waitForToast("用户名与绑定的手机号不符");
        ((EditText) form.get().findViewById(R.id.field_two)).setText("13800000001");
        // Resubmitting on the same controller needs no newly started intent; a successful reset is
        // expected to lead straight to the main screen.
        form.get().findViewById(R.id.btn_submit).performClick();
        assertEquals(WebViewActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void backTwiceExits() {
        open();
        // The first press only toasts and keeps the screen open; the second follows with no looper
        // time passing and finishes it.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出应用", toastText());
        assertFalse(login.isFinishing());
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(login.isFinishing());
    }
}
