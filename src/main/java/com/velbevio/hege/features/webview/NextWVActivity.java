/*
 * Hosts a JavaScript-bridged web page whose address comes from the "extra:url" extra, shows the
 * page title in the toolbar, and swaps in an error layout when loading fails. initVariable injects
 * the address, initView sets up the toolbar and calls initWebView, which configures the WebView
 * and its client and then calls registerJSHandler; that method registers the named bridge handlers
 * and only then loads the page. Handlers open further screens through ARouter (often another
 * instance of this same route), reply to the page with callHandler, or wait for WeChat, Alipay or
 * scanner results through per-instance RxBus keys and the auth callback. Lifecycle methods ask the
 * page to refresh on return, reload it on ReLoadEven, and release the WebView and RxBus listeners.
 */
package com.velbevio.hege.features.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alipay.sdk.app.OpenAuthTask;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chinaj.library.messager.RxBus;
import com.chinaj.library.utils.NetworkUtil;
import com.chinaj.library.utils.UUIDUtil;
import com.chinaj.library.utils.log.LogUtil;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.jakewharton.rxbinding2.view.RxView;
import com.velbevio.hege.R;
import com.velbevio.hege.common.HeGeBaseActivity;
import com.velbevio.hege.common.OpenCameraAndFileWebChrome;
import com.velbevio.hege.common.bean.JumpNextBean;
import com.velbevio.hege.common.bean.ShowCreateBean;
import com.velbevio.hege.features.scan.CaptureActivity;
import com.velbevio.hege.features.webview.contract.WebViewContract;
import com.velbevio.hege.features.webview.presenter.WebViewPresenter;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.common.bean.JSActionBean;
import com.velbevio.weinicaishuicommonbusiness.common.bean.Reimbursement;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ReLoadEven;
import com.velbevio.weinicaishuicommonbusiness.common.utils.CommonUtil;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered under "/app/nextWebView", the same route this class builds to open a nested page from
 * the subtitle and from the default JS jump case.
 */
@Route(path = "/app/nextWebView")
public class NextWVActivity extends HeGeBaseActivity<WebViewContract.View, WebViewPresenter> implements WebViewContract.View {


    /**
     * Package-private so the generated NextWVActivity$$ARouter$$Autowired can assign it; it is
     * null until initVariable runs and is loaded only at the end of registerJSHandler.
     */
    @Autowired(name = "extra:url")
    String mainUrl;

    Toolbar mToolBar;

    TextView mTvTitle;

    TextView mTvSubTitle;

    RelativeLayout noConnectLayout;
    BridgeWebView mWebView;
    ImageView firstLoadingView;
    /**
     * Set by the HG_AppIsShowCreateBill handler; the subtitle becomes visible only after this is
     * assigned, so the subtitle click can read its URL.
     */
    ShowCreateBean mShowCreate;

    /**
     * Lets the first onResume after creation skip the refresh request; only later resumes send it.
     */
    private boolean firstIn = true;

    /**
     * A UUID makes these RxBus keys unique per instance, so stacked instances of this activity
     * each receive only their own WeChat invoice and QR scan results.
     */
    private String busInvoiceKey = "INVOICE" + UUIDUtil.generateUUID();
    private String busQrCodeKey = "QR_CODE" + UUIDUtil.generateUUID();
    /**
     * One instance serves both the WebView and onActivityResult, so activity results reach the
     * client the WebView actually uses.
     */
    private OpenCameraAndFileWebChrome mOpenFileWebChromeClient = new OpenCameraAndFileWebChrome(this);


    @Override
    public int getLayoutId() {
        return R.layout.activity_business_next_webview;
    }


    @Override
    public void initVariable() {
        // Fills mainUrl through the generated syringe; the page load at the end of
        // registerJSHandler relies on this having run first.
        ARouter.getInstance().inject(this);
    }

    @SuppressLint("CheckResult")
    @Override
    public void initView() {
        mToolBar = findViewById(R.id.common_toolbar);
        mTvTitle = findViewById(R.id.toolbar_title_tv);
        mTvSubTitle = findViewById(R.id.toolbar_subtitle_tv);
        mToolBar.setNavigationOnClickListener((v) -> finish());

        // Subtitle taps open a nested page at mShowCreate's URL; throttleFirst lets through only
        // the first tap in each one-second window, and the empty error consumer keeps a failure
        // from reaching RxJava's global error handler after doOnError has logged it.
        RxView.clicks(mTvSubTitle)
                .throttleFirst(1, TimeUnit.SECONDS)
                .doOnNext((o) -> ARouter.getInstance().build("/app/nextWebView").withString("extra:url", mShowCreate.getUrl()).navigation())
                .doOnError(e -> LogUtil.d(TAG, e.getMessage() + " 跳转失败"))
                .subscribe(o -> {}, e -> {});

        // Throttled the same way; reloads the current page so a failed load can be retried.
        RxView.clicks(findViewById(R.id.tv_reload))
                .throttleFirst(1, TimeUnit.SECONDS)
                .doOnNext((o) -> mWebView.reload())
                .subscribe(o -> {}, e -> {});


        initWebView();
    }

    private void initWebView() {
        mWebView = findViewById(R.id.webview);
        noConnectLayout = findViewById(R.id.rl_error);
        firstLoadingView = findViewById(R.id.first_loading_iv);
        //滚动条覆盖在内容内部
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.getSettings().setDomStorageEnabled(true);

        //H5离线缓存
        mWebView.getSettings().setAppCacheMaxSize(8388608L);
        String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
        // getDir creates the private "database" directory if it does not exist; the application
        // cache goes to the app's cache directory.
        String databasePath = mWebView.getContext().getDir("database", Context.MODE_PRIVATE).getPath();
        mWebView.getSettings().setDatabasePath(databasePath);
        mWebView.getSettings().setAppCachePath(cacheDirPath);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAllowContentAccess(true);

        mWebView.getSettings().setSaveFormData(false);
        mWebView.getSettings().setUseWideViewPort(true);//将图片调整到适合webview的大小
        mWebView.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);

        mWebView.setDefaultHandler(new DefaultHandler());


        // setMixedContentMode exists only from API 21; compatibility mode lets an HTTPS page load
        // some HTTP content.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The presenter derives the new user agent from the WebView's default string.
        String defaultUA = mWebView.getSettings().getUserAgentString();
        defaultUA = getPresenter().getUserAgentString(defaultUA);
        mWebView.getSettings().setUserAgentString(defaultUA);


        mWebView.setWebChromeClient(mOpenFileWebChromeClient);
        mWebView.setWebViewClient(new BridgeWebViewClient(mWebView) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d(TAG, "WebViewActivity shouldOverrideUrlLoading url:" + url);
                // tel: links open the dialer with the number instead of loading in the WebView;
                // all other URLs go to BridgeWebViewClient.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The first load is covered by firstLoadingView; once that image is gone, later
                // loads show the loading dialog instead.
                if (firstLoadingView.getVisibility() == View.GONE) {
                    showLoadingDialog();
                }
                // Brings the WebView back after onReceivedError hid it, but only when a network is
                // available, so the error layout stays up while offline.
                if (NetworkUtil.isNetworkAvaiable(NextWVActivity.this)) {
                    mWebView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The error layout is cleared only when the WebView is visible, so a load that
                // started offline keeps showing it.
                mTvTitle.setText(view.getTitle());
                firstLoadingView.setVisibility(View.GONE);
                if (mWebView.getVisibility() == View.VISIBLE) {
                    noConnectLayout.setVisibility(View.GONE);
                }
                dissmissLoadingDialog();
                getPresenter().callBackToken();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any load error hides the first-load image and the dialog and swaps the WebView
                // for the error layout until a later load starts with a network.
                firstLoadingView.setVisibility(View.GONE);
                dissmissLoadingDialog();
                noConnectLayout.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
            }
        });
        registerJSHandler();
    }


    /**
     * 注册js处理
     */
    private void registerJSHandler() {

        mWebView.registerHandler("AppGetInfo", (data, function) -> function.onCallBack(JSActionBean.createDefaultJSActionBean("测试成功").toJson()));


        mWebView.registerHandler("HG_AppHomeOpenNewView", (data, function) -> {
            LogUtil.d("HG_AppHomeOpenNewView", "打开下级界面");
            CommonUtil.jsHandle(data, JumpNextBean.class, new JSActionBean.JSResponse<JumpNextBean>() {
                @Override
                public void onSuccess(JumpNextBean bean) {
                    LogUtil.d(TAG, "下级界面地址 " + bean.getUrl());
                    // String.valueOf keeps a null item type from throwing in the string switch; it
                    // becomes "null" and takes the default branch, which opens the bean's URL in a
                    // new instance of this activity.
                    switch (String.valueOf(bean.getItemType())) {
                        // The invoice folder URL comes from the SPUtils key "bill_pack_index_url",
                        // not from the bean.
                        case "TicketBags":
                            //跳转发票夹
                            ARouter.getInstance()
                                    .build("/invoice/invoiceFolder")
                                    .withString("extra:url", SPUtils.getInstance().getString("bill_pack_index_url"))
                                    .navigation();
                            break;
                        case "PreviewImage"://显示图片预览
                            //预览图片
                            int index = bean.getIndex();
                            //图片地址
                            List<ImageEven> imageUrlList = new ArrayList<>();

                            // Each relative path is prefixed with the "misDomainApp" value from
                            // SPUtils and a slash; for example, domain D and path img/1.jpg give
                            // D/img/1.jpg.
                            for (int i = 0; i < bean.getUrlList().length; i++) {
                                String imgUrl = SPUtils.getInstance().getString("misDomainApp") + "/" + bean.getUrlList()[i];

                                ImageEven imageEven = new ImageEven();
                                imageEven.imagePath = imgUrl;
                                imageUrlList.add(imageEven);
                            }

                            ARouter.getInstance().build("/invoice/imagePreview")
                                    .withParcelableArrayList("extra:image_list", (ArrayList<? extends Parcelable>) imageUrlList)
                                    .withInt("extra:select_position", index)
                                    .navigation();
                            break;
                        default:
                            ARouter.getInstance()
                                    .build("/app/nextWebView")
                                    .withString("extra:url", bean.getUrl())
                                    .navigation();
                            break;
                    }
                }
            });


        });

        //显示生成账单按钮
        mWebView.registerHandler("HG_AppIsShowCreateBill", (data, function) -> CommonUtil.jsHandle(data, ShowCreateBean.class, new JSActionBean.JSResponse<ShowCreateBean>() {
            @Override
            public void onSuccess(ShowCreateBean showCreate) {
                // The bean is kept for the subtitle click; only isShow "1" shows the subtitle, and
                // nothing here hides it again.
                mShowCreate = showCreate;
                if ("1".equals(showCreate.getIsShow())) {
                    mTvSubTitle.setVisibility(View.VISIBLE);
                }
            }
        }));
        //H5显示图片
        mWebView.registerHandler("HG_AppShowBillImage", (data, function) -> getPresenter().handleAppShowBillImage(data, function));

        //显示预审结果
        mWebView.registerHandler("HG_AppShowPrepareResult", (data, function) -> {
            LogUtil.d("HG_AppShowPrepareResult", "查看预审结果");
            getPresenter().handleAppShowPrepareResult(data, function);
        });


        //上传影像
        mWebView.registerHandler("HG_AppBillUpImage", (data, function) -> {
            LogUtil.d(TAG, "HG_AppBillUpImage 上传影像 " + data);
            CommonUtil.jsHandle(data, Reimbursement.class, new JSActionBean.JSResponse<Reimbursement>() {
                @Override
                public void onSuccess(Reimbursement reimbursement) {
                    // Opens the expense edit screen with update type 1 and the parsed
                    // Reimbursement as a Parcelable extra.
                    ARouter.getInstance()
                            .build("/expense/oldExpenseAccountEdtail")
                            .withInt("extra:update_type", 1)
                            .withParcelable("extra:reimbursement_item", reimbursement)
                            .navigation();
                }
            });

        });
        //显示文件
        mWebView.registerHandler("HG_AppShowPDF", (data, function) -> {
        });
        //显示文件
        mWebView.registerHandler("HG_AppShowPDF", (data, function) -> LogUtil.d(TAG, "HG_AppShowPDF " + data));


        mWebView.registerHandler("MS_AppLogout", (data, function) -> {
            LogUtil.d("data", data);
            BaseCommonApp.getInstance().logout(data, function);
        });


        //提交报销单 刷新数据
        mWebView.registerHandler("HG_AppSubmitBill", (data, function) -> EventBus.getDefault().post(new ReLoadEven()));

        // optString yields an empty string when title is missing, so the toolbar title is cleared
        // rather than left unchanged.
        mWebView.registerHandler("HG_AppChangeTitle", (data, function) -> CommonUtil.jsHandle(data, obj -> {
            String title = obj.optString("title");
            mTvTitle.setText(title);
        }, null));

        //初始化微信
        mWebView.registerHandler("HG_Fdp_Bill_AppChooseWXInvoice", (data, function) -> {
            // sendReq asks WeChat for invoice cards; the listener below receives the chosen cards
            // as a String posted on RxBus under busInvoiceKey, and that key is also saved in
            // SPUtils as "busInvoiceKey".
            IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);

            ChooseCardFromWXCardPackage.Req cReq = new ChooseCardFromWXCardPackage.Req();

            cReq.appId = "YOUR_WECHAT_APP_ID";// 公众号ID
            cReq.cardType = "INVOICE";    // 卡券类型
            cReq.cardSign = "INVOICE";
            cReq.nonceStr = "";
            cReq.timeStamp = "";
            cReq.signType = "SHA1"; // 微信卡包签名方式
            wxapi.sendReq(cReq);

            SPUtils.getInstance().put("busInvoiceKey", busInvoiceKey);
            RxBus.getDefault().register(this, busInvoiceKey, String.class, invoiceMessage -> {
                Log.d(TAG, "GetInvoiceMessage: " + invoiceMessage);
                JSONObject successResult = JSActionBean.createDefaultJsonObjectWithData();
                // The posted String must parse as a JSON array; each card gets cardId and
                // encryptCode copied from card_id and encrypt_code, so
                // {"card_id":"c1","encrypt_code":"e1"} also gains "cardId":"c1" and
                // "encryptCode":"e1", with an empty string for any missing field.
                JSONArray cardAry = new JSONArray(invoiceMessage);

                for (int i = 0; i < cardAry.length(); i++) {
                    JSONObject object = cardAry.getJSONObject(i);
                    object.put("cardId", object.optString("card_id"));
                    object.put("encryptCode", object.optString("encrypt_code"));
                }

                // The converted array and the fixed appId go into the data object and are pushed
                // to the page through HG_Fdp_Bill_AppChooseWXInvoiceBack, and its reply is
                // ignored.
                successResult.getJSONObject("data").put("cardAry", cardAry);
                successResult.getJSONObject("data").put("appId", "YOUR_WECHAT_APP_ID");

                mWebView.callHandler("HG_Fdp_Bill_AppChooseWXInvoiceBack", successResult.toString(), response -> {
                });
            });

        });

        mWebView.registerHandler("HG_Fdp_Bill_AppChooseAlipayInvoice", (data, function) -> CommonUtil.jsHandle(data, obj -> {


            // getJSONObject throws if alipayInfo is absent, while optString turns a missing taxNo
            // or callback URL into an empty string.
            JSONObject alipayInfo = obj.getJSONObject("alipayInfo");
            String einvMerchantId = alipayInfo.optString("taxNo");
            String serverRedirectUrl = alipayInfo.optString("invoiceInfoCallBackUrl");

            Map<String, String> bizParams = new HashMap<>();
            bizParams.put("bizKey", "bizParams");

            // Both values are percent-encoded so each stays a single query parameter; a callback
            // URL containing & or ? cannot split the query.
            String url = "/www/invoiceSelect.htm?scene=INVOICE_EXPENSE&einvMerchantId=" + Uri.encode(einvMerchantId) + "&serverRedirectUrl=" + Uri.encode(serverRedirectUrl);


            bizParams.put("url", url);
            // The result arrives in mAuthTaskCallback, which forwards the token to the page.
            new OpenAuthTask(this).execute("alipaysdk", OpenAuthTask.BizType.Invoice, bizParams, mAuthTaskCallback);

        }, (obj) -> {
            Log.d(TAG, "支付宝发票错误: " + obj);
        }));

        //扫描二维码
        mWebView.registerHandler("HG_Fdp_Bill_AppScanBill", (data, function) -> CommonUtil.jsHandle(data, obj -> {
            // The scanner is told which RxBus key to answer on and to scan invoices; the listener
            // is registered before launch, and a result posted under busQrCodeKey goes to the page
            // as data.result through HG_Fdp_Bill_AppQRScanResult.
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.putExtra("busReturnKey", busQrCodeKey);
            intent.putExtra("scanType", CaptureActivity.ScanType.INVOICE);
            RxBus.getDefault().register(this, busQrCodeKey, String.class, qrCodeScanResult -> {
                Log.d(TAG, "qrCodeScanResult: " + qrCodeScanResult);
                JSONObject successResult = JSActionBean.createDefaultJsonObjectWithData();
                successResult.getJSONObject("data").put("result", qrCodeScanResult);
                mWebView.callHandler("HG_Fdp_Bill_AppQRScanResult", successResult.toString(), s -> {
                });
            });
            // The scanner starts only once the camera permission is granted; on denial a toast
            // asks for it and the RxBus listener stays registered.
            AndPermission.with(this)
                    .runtime()
                    .permission("android.permission.CAMERA")
                    .onGranted(permissions -> ActivityUtils.startActivity(intent))
                    .onDenied(permissions -> ToastUtils.showShort("请打开相机权限"))
                    .start();

        }, obj -> {
        }));
        // Loaded only after every handler is registered, so bridge calls the page makes while
        // loading find their handlers.
        mWebView.loadUrl(mainUrl);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Every resume after the first asks the page, through HG_AppFrefreshWebView, to refresh
        // itself, for example after returning from a nested page or the scanner; the reply is only
        // logged.
        if (!firstIn) {
            mWebView.callHandler("HG_AppFrefreshWebView", JSActionBean.createDefaultJsonObject().toString(), data -> {
                Log.d(TAG, "onResume: " + data);

            });
        } else {
            firstIn = false;
        }
    }

    @Override
    public WebViewPresenter createPresenter() {
        return new WebViewPresenter();
    }

    /**
     * Handles each ReLoadEven posted on the default EventBus, such as the one from
     * HG_AppSubmitBill, by reloading the page on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusReload(ReLoadEven even) {
        LogUtil.d(TAG, "刷新报销单列表");
        mWebView.reload();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the activity and never steps back through the WebView's page history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every activity result to the chrome client the WebView uses.
        mOpenFileWebChromeClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // RxBus.unregister(this) also drops the invoice and QR listeners that the handlers
        // registered.
        if (mWebView != null) {
            mWebView.destroy();
        }

        RxBus.getDefault().unregister(this);
    }


    private OpenAuthTask.Callback mAuthTaskCallback = new OpenAuthTask.Callback() {
        @Override
        public void onResult(int code, String msg, Bundle bundle) {
            // 9000 is the only code treated as success; the Bundle's token is then sent to the
            // page through HG_Fdp_Bill_AppChooseAlipayInvoiceBack.
            if (code == 9000) {
                try {
                    JSONObject successResult = JSActionBean.createDefaultJsonObjectWithData();
                    successResult.getJSONObject("data").put("token", bundle.getString("token"));
                    mWebView.callHandler("HG_Fdp_Bill_AppChooseAlipayInvoiceBack", successResult.toString(), data -> {
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else {
                // Other codes are shown in a toast; for example, code 4 with msg fail gives
                // endCode=4;memo=fail.
                String authMessage = String.format("endCode=%d;memo=%s", code, msg);
                Toast.makeText(NextWVActivity.this, authMessage, Toast.LENGTH_LONG).show();
            }


        }
    };

    @Override
    protected boolean isHideStatusBar() {
        return false;
    }

    /**
     * Returns true; eventBusReload receives events only while this activity is registered with
     * EventBus.
     */
    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    public void initData() {

    }


}
