/*
 * Robolectric tests of the web screens after a login. The main WebViewActivity is built before
 * each test; each test then drives it, or a NextWVActivity, through page calls, WebViewClient
 * callbacks, keys and clicks, and checks started Intents, preference values, view states and
 * messages sent back to the page. Several tests must first wait until the homeinfo addresses are
 * stored in SPUtils, since the page calls they make read those addresses.
 */
package com.velbevio.hege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.velbevio.hege.common.OpenCameraAndFileWebChrome;
import com.velbevio.hege.features.webview.HeGeReviewActivity;
import com.velbevio.hege.features.webview.ImagePreviewActivity;
import com.velbevio.hege.features.webview.NextWVActivity;
import com.velbevio.hege.features.webview.ReimbursementActivity;
import com.velbevio.hege.features.webview.WebViewActivity;
import com.velbevio.login.features.login.LoginActivity;
import com.velbevio.weinicaishuicommonbusiness.common.bean.Reimbursement;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

import host.AppTestCase;

public class WebScreensTest extends AppTestCase {

    /**
     * Kept as a controller, not only the activity, so resumeAsksPageToRefresh can drive pause and
     * resume.
     */
    private ActivityController<WebViewActivity> main;
    private BridgeWebView webView;

    @Before
    public void openMainScreen() throws Exception {
        // logIn comes before the build, since the main screen works as a logged-in user.
        logIn();
        main = Robolectric.buildActivity(WebViewActivity.class).setup();
        webView = main.get().findViewById(R.id.webview);
    }

    /**
     * Opens a second web screen on the URL given in the "extra:url" extra.
     */
    private NextWVActivity openNext(String url) {
        return Robolectric.buildActivity(NextWVActivity.class, new Intent().putExtra("extra:url", url)).setup().get();
    }

    @Test
    public void mainScreenLoadsPageAndStoresHomeInfo() {
        assertEquals(baseUrl + "pages/main", shadowOf(webView).getLastLoadedUrl());
        // The user agent must end with the app's own suffix after the WebView's default.
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" Velbevio-MS/Velbevio-work/1.0"));
        // The homeinfo answer arrives after the screen is set up, so the test waits for one stored
        // key and then checks others against the test server's addresses.
        waitFor(() -> !SPUtils.getInstance().getString("bill_pack_index_url").isEmpty());
        assertEquals(baseUrl + "api/reimb/images", SPUtils.getInstance().getString("reimb_bill_img_url_list"));
        assertEquals(baseUrl + "pages/audit?from=app", SPUtils.getInstance().getString("audit_result_page_url"));
    }

    @Test
    public void unreadCountBecomesLauncherBadge() {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "launcher.example";
        launcher.activityInfo.name = "launcher.example.Home";
        // A fake launcher is registered for both the HOME Intent and the badge action, so the
        // badge broadcast has somewhere to go.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);
        main.get().initData();
        // Waits for a broadcast carrying badge_count 3, the count the test server returns.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> intent.getIntExtra("badge_count", -1) == 3));

        // An expired token makes the unread-count load fail, and the failure must be logged under
        // the WebViewPresenter tag.
        SPUtils.getInstance().put("token", "expired");
        main.get().initData();
        waitFor(() -> ShadowLog.getLogsForTag("WebViewPresenter").stream().anyMatch(log -> log.msg.contains("登录已失效")
                && log.msg.startsWith("未读消息数加载出错")));
    }

    @Test
    public void telLinkDialsAndLoadErrorOffersReload() {
        // A tel: link is handled by the app, so the WebView does not load it, and it starts the
        // dialer.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:10086"));
        assertEquals(Intent.ACTION_DIAL, nextStarted().getAction());

        // The error comes first and the blank page start after it; the error view must stay up and
        // the WebView hidden.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", baseUrl + "pages/main");
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "about:blank", null);
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.rl_error).getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        main.get().findViewById(R.id.tv_reload).performClick();
        // Reload loads the URL that failed, not the blank page.
        assertEquals(baseUrl + "pages/main", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backGoesBackInPageThenExitsOnSecondPress() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        shadowOf(webView).setCanGoBack(true);
        // While the page has history, back goes back inside the page and the screen stays open.
        main.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        shadowOf(webView).setCanGoBack(false);
        main.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // Without history, the first back only shows a toast; the second one closes the screen.
        assertEquals("再按一次退出", toastText());
        assertFalse(main.get().isFinishing());
        main.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void resumeAsksPageToRefresh() {
        // Resuming must send the refresh call to the page, spelled as the page expects it.
        main.pause().resume();
        assertTrue(toPage(webView).contains("\"handlerName\":\"HG_AppFrefreshWebView\""));
    }

    @Test
    public void pageOpensScreens() {
        // Data that is not JSON starts nothing, and AppGetInfo is answered with the success
        // message.
        fromPage(webView, "HG_AppHomeOpenNewView", "not json");
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        fromPage(webView, "AppGetInfo", "{}");
        assertTrue(toPage(webView).contains("测试成功"));

        // With or without itemType Bill, the URL is passed on to a NextWVActivity unchanged.
        fromPage(webView, "HG_AppHomeOpenNewView", "{\"itemType\":\"Bill\",\"url\":\"" + baseUrl + "pages/bill\"}");
        Intent next = nextStarted();
        assertEquals(NextWVActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(baseUrl + "pages/bill", next.getStringExtra("extra:url"));
        fromPage(webView, "HG_AppHomeOpenNewView", "{\"url\":\"" + baseUrl + "pages/plain\"}");
        assertEquals(baseUrl + "pages/plain", nextStarted().getStringExtra("extra:url"));

        // TicketBags opens the stored bill pack address, so the test first waits for homeinfo to
        // store it.
        waitFor(() -> !SPUtils.getInstance().getString("bill_pack_index_url").isEmpty());
        fromPage(webView, "HG_AppHomeOpenNewView", "{\"itemType\":\"TicketBags\"}");
        next = nextStarted();
        assertEquals(NextWVActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(baseUrl + "pages/billPack", next.getStringExtra("extra:url"));

        fromPage(webView, "HG_AppHomeOpenNewView", "{\"itemType\":\"PreviewImage\",\"index\":1,\"urlList\":[\"a.jpg\",\"b.jpg\"]}");
        Intent preview = nextStarted();
        ArrayList<ImageEven> images = preview.getParcelableArrayListExtra("extra:image_list");
        // A relative path is joined to the stored misDomainApp with a slash, for example "b.jpg"
        // becomes misDomainApp + "/b.jpg".
        assertEquals(SPUtils.getInstance().getString("misDomainApp") + "/b.jpg", images.get(1).imagePath);
        Activity shown = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        ViewGroup content = shown.findViewById(android.R.id.content);
        // The index from the page, 1, must be the pager's first item shown.
        assertEquals(1, ((android.support.v4.view.ViewPager) content.getChildAt(0)).getCurrentItem());

        fromPage(webView, "HG_AppBillUpImage", "{\"id\":\"r9\",\"applyReimbNo\":\"BX9\"}");
        Intent edit = nextStarted();
        // An image upload opens the edit screen with update type 1 and the reimbursement parceled
        // into the Intent.
        assertEquals(1, edit.getIntExtra("extra:update_type", 0));
        Reimbursement reimbursement = edit.getParcelableExtra("extra:reimbursement_item");
        assertEquals("BX9", reimbursement.getApplyReimbNo());
        shown = Robolectric.buildActivity(ReimbursementActivity.class, edit).setup().get();
        assertTrue(((TextView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0)).getText().toString().contains("BX9"));
    }

    @Test
    public void billImagesComeFromServer() {
        // Only the reimbursement is sent; the image list must come from the test server.
        fromPage(webView, "HG_AppShowBillImage", "{\"vo\":{\"id\":\"r1\",\"applyReimbNo\":\"BX2026001\"}}");
        Intent manager = nextStarted();
        assertEquals(ImagePreviewActivity.class.getName(), manager.getComponent().getClassName());
        assertEquals("r1", manager.getStringExtra("extra:reimb_id"));
        ArrayList<ImageEven> images = manager.getParcelableArrayListExtra("extra:image_list");
        assertEquals(2, images.size());
        // The server's second image has the error flag and the first the warning flag; the tests
        // check them as ints on ImageEven.
        assertEquals(baseUrl + "mis/img/2.jpg", images.get(1).imagePath);
        assertEquals(1, images.get(1).hasError);
        assertEquals(1, images.get(0).hasWarn);
    }

    @Test
    public void prepareResultOpensReviewPage() {
        // The review page is built from the stored audit address, so the test waits for it first.
        waitFor(() -> !SPUtils.getInstance().getString("audit_result_page_url").isEmpty());
        fromPage(webView, "HG_AppShowPrepareResult", "{\"billId\":\"b7\"}");
        FragmentActivity review = Robolectric.buildActivity(HeGeReviewActivity.class, nextStarted()).setup().get();
        // The looper is idled so the fragment is attached and has a view before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        WebView page = (WebView) review.getSupportFragmentManager().findFragmentById(R.id.fl_container).getView();
        // The stored "pages/audit?from=app" gets "&misId=b7" added, since the address already has
        // a query.
        assertEquals(baseUrl + "pages/audit?from=app&misId=b7", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void logoutEndsSessionAndReturnsToLogin() {
        fromPage(webView, "MS_AppLogout", "{}");
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Login opens with CLEAR_TASK so that no web screen stays on the back stack.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(toPage(webView).contains("退出成功"));
        // Logout must also send its result to the page and clear the stored token.
        assertTrue(SPUtils.getInstance().getString("token").isEmpty());
    }

    @Test
    public void submittedBillReloadsNextScreens() {
        NextWVActivity next = openNext(baseUrl + "pages/bill");
        fromPage(webView, "HG_AppSubmitBill", "{}");
        // Submitting on the main screen must reload an open NextWVActivity exactly once.
        assertEquals(1, shadowOf((WebView) next.findViewById(R.id.webview)).getReloadInvocations());
    }

    @Test
    public void nextScreenTitleCreateButtonAndBack() {
        NextWVActivity next = openNext(baseUrl + "pages/bill");
        BridgeWebView page = next.findViewById(R.id.webview);
        assertEquals(baseUrl + "pages/bill", shadowOf(page).getLastLoadedUrl());
        TextView title = next.findViewById(R.id.toolbar_title_tv);
        fromPage(page, "HG_AppChangeTitle", "{\"title\":\"我的报销\"}");
        assertEquals("我的报销", title.getText().toString());

        View create = next.findViewById(R.id.toolbar_subtitle_tv);
        // The create button is shown when isShow is "1", and clicking it opens the URL given with
        // it.
        fromPage(page, "HG_AppIsShowCreateBill", "{\"isShow\":\"1\",\"url\":\"" + baseUrl + "pages/create\"}");
        assertEquals(View.VISIBLE, create.getVisibility());
        create.performClick();
        assertEquals(baseUrl + "pages/create", nextStarted().getStringExtra("extra:url"));
        fromPage(page, "HG_AppHomeOpenNewView", "{\"url\":\"" + baseUrl + "pages/plain\"}");
        assertEquals(baseUrl + "pages/plain", nextStarted().getStringExtra("extra:url"));

        // With no history in the page, back closes the screen at once.
        next.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(next.isFinishing());
    }

    @Test
    public void nextScreenKeepsLoadErrorUntilReloadAndMixedScriptsOut() {
        NextWVActivity next = openNext(baseUrl + "pages/bill");
        BridgeWebView page = next.findViewById(R.id.webview);
        // The second screen must allow mixed content in compatibility mode.
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, page.getSettings().getMixedContentMode());
        View error = next.findViewById(R.id.rl_error);
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "offline", baseUrl + "pages/bill");
        // A finished load after an error must leave the error view up.
        shadowOf(page).getWebViewClient().onPageFinished(page, baseUrl + "pages/bill");
        assertEquals(View.VISIBLE, error.getVisibility());
        next.findViewById(R.id.tv_reload).performClick();
        assertEquals(1, shadowOf(page).getReloadInvocations());
        // Only a fresh start and finish after the reload hides the error view and shows the page
        // again.
        shadowOf(page).getWebViewClient().onPageStarted(page, baseUrl + "pages/bill", null);
        shadowOf(page).getWebViewClient().onPageFinished(page, baseUrl + "pages/bill");
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    @Test
    public void fileInputGetsPickedFileOrNothing() {
        // Both the main screen and a NextWVActivity must pass a picked file to the page's file
        // input.
        pickFile(main.get(), webView);
        NextWVActivity next = openNext(baseUrl + "pages/bill");
        pickFile(next, next.findViewById(R.id.webview));
    }

    private void pickFile(Activity screen, WebView page) {
        // A one-element holder, because the lambda cannot assign a local variable directly.
        Uri[][] picked = new Uri[1][];
        OpenCameraAndFileWebChrome chrome = (OpenCameraAndFileWebChrome) shadowOf(page).getWebChromeClient();
        chrome.onShowFileChooser(page, value -> picked[0] = value, null);
        // Dialog item 1 is the file choice, and it must start a GET_CONTENT chooser.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        Uri file = Uri.parse("content://files/invoice.pdf");
        // The chosen Uri is delivered as the screen's activity result, and the page callback must
        // get it as the first element.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, picked[0][0]);

        chrome.onShowFileChooser(page, value -> picked[0] = value, null);
        // Cancelling the dialog must call the callback with null, so the page input is not left
        // waiting; the looper is idled so that call runs.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, picked[0]);
    }
}
