package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs the app in Robolectric against the backend stand-in, which each test starts on a free local
 * port and points the app at through the "baseUrl" setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected BackendServer server;
    protected String baseUrl;

    @Before
    public void startServer() throws IOException {
        server = new BackendServer(BackendServer.loadData());
        baseUrl = server.start();
        SPUtils.getInstance().put("baseUrl", baseUrl);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper, its clock in step with real time, until the condition holds; the app's
     * requests answer from other threads.
     */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next screen the app starts, waiting for it. */
    public static Intent nextStarted() {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    public static String nextStartedClass() {
        return nextStarted().getComponent().getClassName();
    }

    /** The text of the latest toast; utilcode's toasts carry their own view. */
    public static String toastText() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        View view = ShadowToast.getLatestToast().getView();
        return view == null ? ShadowToast.getTextOfLatestToast() : ((TextView) view.findViewById(android.R.id.message)).getText().toString();
    }

    public static void waitForToast(String text) {
        waitFor(() -> text.equals(toastText()));
    }

    /** The dialog now showing, waiting for it. */
    public static AlertDialog shownDialog(String title) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Delivers a page's message to the app the way the page's bridge does, and runs what it starts. */
    public static void fromPage(BridgeWebView webView, String handler, String json) {
        ((BridgeWebView.PageBridge) shadowOf(webView).getJavascriptInterface(BridgeWebView.INTERFACE_NAME)).send(handler, json, "js_1");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last script the app ran in the page: its last message to the page. */
    public static String toPage(BridgeWebView webView) {
        return String.valueOf(shadowOf(webView).getLastEvaluatedJavascript());
    }

    /** Logs in on the server as the page-holding user would have, storing the session as the app does. */
    protected void logIn() throws IOException {
        Request request = new Request.Builder().url(baseUrl + "user/login")
                .post(new FormBody.Builder().add("userName", "zhangsan").add("password", "123456").build()).build();
        try (Response response = OkGo.getInstance().getOkHttpClient().newCall(request).execute()) {
            JsonObject info = JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("info");
            SPUtils.getInstance().put("token", info.get("appToken").getAsString());
            SPUtils.getInstance().put("hegeMain", info.get("misBusiCenterUrl").getAsString());
        }
    }

}
