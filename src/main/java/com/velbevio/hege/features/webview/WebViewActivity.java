/*
 * Hosts a JS-bridge web view that loads the main H5 page and turns the page's bridge calls into
 * native screen jumps, presenter calls and events. initView finds the views, wires the reload
 * button and then calls initWebView. initWebView sets up the settings, the user agent and a client
 * that swaps between the page and the error layout, then calls registerJSHandler, which registers
 * every handler before it loads the page URL. mCurrentErrorPage is shared: the client writes it
 * when a load fails and the reload button reads it. The back key walks the web history first and
 * only leaves after a double press.
 */
package com.velbevio.hege.features.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chinaj.library.utils.NetworkUtil;
import com.chinaj.library.utils.log.LogUtil;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.jakewharton.rxbinding2.view.RxView;
import com.velbevio.hege.R;
import com.velbevio.hege.common.HeGeBaseActivity;
import com.velbevio.hege.common.OpenCameraAndFileWebChrome;
import com.velbevio.hege.common.bean.JumpNextBean;
import com.velbevio.hege.features.webview.contract.WebViewContract;
import com.velbevio.hege.features.webview.presenter.WebViewPresenter;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.common.bean.JSActionBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.Reimbursement;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ReLoadEven;
import com.velbevio.weinicaishuicommonbusiness.common.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the contract's View so the presenter built in createPresenter can call back into this
 * screen.
 */
public class WebViewActivity extends HeGeBaseActivity<WebViewContract.View, WebViewPresenter> implements WebViewContract.View {
    BridgeWebView mWebView;
    RelativeLayout noConnectLayout;
    private OpenCameraAndFileWebChrome mOpenFileWebChromeClient = new OpenCameraAndFileWebChrome(this);
    /**
     * Stays null until the first onReceivedError, which is the only place it is written.
     */
    private String mCurrentErrorPage;//出错的页面链接
    /**
     * Starts at 0, so on the first press stopTime minus 0 is the full epoch time, far above 1500,
     * and the first press only shows the toast.
     */
    long mStartTime;//第一次返回键的时间。
    /**
     * The first onResume follows creation, so the page is already loading and needs no refresh
     * call then.
     */
    private boolean firstIn = true;//第一次进入页面。

    @Override
    public int getLayoutId() {
        return R.layout.activity_business_webview;
    }

    @Override
    public void initView() {
        mWebView = findViewById(R.id.webview);
        noConnectLayout = findViewById(R.id.rl_error);
        /**
         * 防抖动 重新加载无网络页面。
         */
        RxView.clicks(findViewById(R.id.tv_reload))
                .throttleFirst(1, TimeUnit.SECONDS)
                .doOnNext(o -> mWebView.loadUrl(mCurrentErrorPage))
                .subscribe(o -> {
                }, e -> {
                });

        // In the reload stream above, throttleFirst keeps the first click of each one-second
        // window and drops the rest. initWebView runs after findViewById because the client
        // callbacks use noConnectLayout and mWebView.
        initWebView();
    }


    private void initWebView() {
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setJavaScriptEnabled(true);
        //缓存相关设置。
        mWebView.getSettings().setDomStorageEnabled(true);

        // 8 * 1024 * 1024 = 8,388,608 bytes.
        mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024); // 8MB
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        // getDir returns the app-private "database" directory and creates it if it is absent.
        String databasePath = mWebView.getContext().getDir("database", Context.MODE_PRIVATE).getPath();
        mWebView.getSettings().setDatabasePath(databasePath);

        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setAllowFileAccess(true);
        //允许通过contentprovider 获取内容
        mWebView.getSettings().setAllowContentAccess(true);
        //不保存表格数据
        mWebView.getSettings().setSaveFormData(false);
        mWebView.getSettings().setUseWideViewPort(true);//设置是否使用全局显示。
        mWebView.getSettings().setLoadWithOverviewMode(true);//设置是否使用全局显示。
        mWebView.getSettings().setAppCacheEnabled(true);//打开本地缓存
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.setWebChromeClient(mOpenFileWebChromeClient);
        mWebView.setDefaultHandler(new DefaultHandler());

        //允许 http 与 https 混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets the page load some http sub-resources while it is served
            // over https.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        String ua = mWebView.getSettings().getUserAgentString();
        // The presenter builds the new string from the default one, so the pages can tell requests
        // from this app apart.
        String appSources = getPresenter().getUserAgentString(ua);
        mWebView.getSettings().setUserAgentString(appSources);
        mWebView.setWebViewClient(new BridgeWebViewClient(mWebView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d(TAG, "WebViewActivity shouldOverrideUrlLoading url:" + url);

                // tel: links open the dialer with the number filled in. Returning true stops the
                // WebView from trying to load the link itself.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                // All other URLs go to BridgeWebViewClient, which also picks up the bridge's own
                // message URLs.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown on every page start and dismissed in onPageFinished or onReceivedError.
                showLoadingDialog();
                // The blank page that onReceivedError loads keeps the error layout showing.
                if (NetworkUtil.isNetworkAvaiable(WebViewActivity.this) && !"about:blank".equals(url)) {
                    noConnectLayout.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dissmissLoadingDialog();
                // Runs after every finished load, including the about:blank page loaded on error.
                getPresenter().callBackToken();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                dissmissLoadingDialog();
                // Saved before the blank page replaces it, so the reload button can retry the
                // failed URL.
                mCurrentErrorPage = failingUrl;
                // Loading about:blank fires onPageStarted again, and the check there keeps the
                // error layout visible.
                view.loadUrl("about:blank");
                noConnectLayout.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
            }
        });

        registerJSHandler();

    }

    /**
     * 和H5的一个交接口。
     */
    private void registerJSHandler() {
        // Read first, but loaded only at the end of this method, so that bridge calls made during
        // page startup find their handlers.
        String urlmain = SPUtils.getInstance().getString("hegeMain");
        //测试
        mWebView.registerHandler("AppGetInfo", (data, function) -> {
            JSActionBean jsActionBean = JSActionBean.createDefaultJSActionBean("测试成功");
            function.onCallBack(jsActionBean.toJson());
        });


        mWebView.registerHandler("HG_AppHomeOpenNewView", (data, function) -> {
            LogUtil.d("HG_AppHomeOpenNewView", "打开下级界面");
            // jsHandle parses the bridge data into a JumpNextBean and passes it to onSuccess.
            CommonUtil.jsHandle(data, JumpNextBean.class, new JSActionBean.JSResponse<JumpNextBean>() {
                @Override
                public void onSuccess(JumpNextBean jumpNextBean) {
                    LogUtil.d(TAG, "下级界面地址 " + jumpNextBean.getUrl());
                    String itemType = jumpNextBean.getItemType();
                    // String.valueOf turns a null itemType into "null", so the switch does not
                    // throw and falls through to default.
                    switch (String.valueOf(itemType)) {
                        case "TicketBags":
                            ARouter.getInstance().build("/invoice/invoiceFolder")
                                    .withString("extra:url", SPUtils.getInstance().getString("bill_pack_index_url"))
                                    .navigation();
                            break;
                        case "PreviewImage":

                            int index = jumpNextBean.getIndex();
                            List<ImageEven> imageList = new ArrayList<>();
                            for (int i = 0; i < jumpNextBean.getUrlList().length; i++) {
                                // Each relative path gets the stored domain plus "/", so "a.jpg"
                                // becomes domain + "/a.jpg".
                                String url = SPUtils.getInstance().getString("misDomainApp") + "/" + jumpNextBean.getUrlList()[i];
                                ImageEven even = new ImageEven();
                                even.imagePath = url;
                                imageList.add(even);
                            }

                            ARouter.getInstance().build("/invoice/imagePreview")
                                    .withParcelableArrayList("extra:image_list", (ArrayList<? extends Parcelable>) imageList)
                                    .withInt("extra:select_position", index)
                                    .navigation();
                            break;
                        default:
                            // Any other itemType opens a new web view screen on the bean's URL.
                            String url = jumpNextBean.getUrl();
                            ARouter.getInstance().build("/app/nextWebView")
                                    .withString("extra:url", url)
                                    .navigation();
                            break;

                    }
                }
            });

        });

        mWebView.registerHandler("HG_AppIsShowCreateBill", (data, function) -> {
        });

        mWebView.registerHandler("HG_AppShowBillImage", (data, function) -> {
            // The presenter gets the callback too, so it can answer the page itself.
            getPresenter().handleAppShowBillImage(data, function);
        });

        mWebView.registerHandler("HG_AppShowPrepareResult", (data, function) -> {
            LogUtil.d("HG_AppShowPrepareResult", "查看预审结果");
            getPresenter().handleAppShowPrepareResult(data, function);
        });

        //注销
        mWebView.registerHandler("MS_AppLogout", (data, function) -> {
            LogUtil.d("data", data);
            // Logout gets the raw data and callback, and the launcher badge count is cleared
            // afterwards.
            BaseCommonApp.getInstance().logout(data, function);
            ShortcutBadger.removeCount(mContext);
        });

        /**
         * H5 上传发票后 跳转原生的报销填写页面。
         */
        mWebView.registerHandler("HG_AppBillUpImage", (data, function) -> {
            LogUtil.d(TAG, "HG_AppBillUpImage 上传影像 " + data);
            CommonUtil.jsHandle(data, Reimbursement.class, new JSActionBean.JSResponse<Reimbursement>() {
                @Override
                public void onSuccess(Reimbursement reimbursement) {
                    // The parsed Reimbursement is passed as a Parcelable together with update_type
                    // 1.
                    ARouter.getInstance().build("/expense/oldExpenseAccountEdtail")
                            .withInt("extra:update_type", 1)
                            .withParcelable("extra:reimbursement_item", reimbursement)

                            .navigation();
                }
            });


        });

        mWebView.registerHandler("HG_AppSubmitBill", (data, function) -> {
            // Tells EventBus subscribers to reload. No reply is sent back through function.
            EventBus.getDefault().post(new ReLoadEven());
        });

        mWebView.loadUrl(urlmain);

    }

    @Override
    public void initData() {
        // Both requests go through the presenter, which reports back via the View contract.
        getPresenter().getHomeInfo();
        getPresenter().getMessageCount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //页面重新显示的时候，调用H5的事件，通知H5刷新页面。
        if (!firstIn) {
            // Sends a default JSON object. The page's answer is only logged.
            mWebView.callHandler("HG_AppFrefreshWebView", JSActionBean.createDefaultJsonObject().toString(), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    Log.d(TAG, "onResume: " + data);
                }
            });
        } else {
            firstIn = false;
        }
    }

    @Override
    protected boolean isHideStatusBar() {
        // Keeps the status bar visible on this screen.
        return false;
    }

    @Override
    public void initVariable() {

    }

    @Override
    public WebViewPresenter createPresenter() {
        return new WebViewPresenter();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!mWebView.canGoBack()) {
                long stopTime = TimeUtils.getNowMills();
                // Example: a press at t and another at t+1000 ms finishes the activity; a press at
                // t+2000 ms shows the toast again and resets mStartTime.
                if ((stopTime - mStartTime) < 1500L) {
                    finish();
                } else {
                    ToastUtils.showShort("再按一次退出");
                    mStartTime = stopTime;
                }
            } else {
                mWebView.goBack();
            }
            // The back key is consumed in both branches, so the default handling never closes the
            // activity directly.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever its requestCode, so the chrome client can handle the
        // results of activities it started.
        mOpenFileWebChromeClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // destroy releases the WebView once the activity is gone.
            mWebView.destroy();
        }
    }
}
