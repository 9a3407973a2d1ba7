/*
 * Sets up the shared utilities and ARouter at start, and exposes itself through getInstance for
 * app-wide actions. logout clears the session and returns to a fresh login screen; exitApplication
 * finishes the open activities.
 */
package com.velbevio.weinicaishuicommonbusiness;

import android.app.Application;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.velbevio.login.features.login.LoginActivity;
import com.velbevio.weinicaishuicommonbusiness.common.api.ApiUrl;
import com.velbevio.weinicaishuicommonbusiness.common.bean.JSActionBean;
import com.velbevio.weinicaishuicommonbusiness.common.callback.DialogCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;

/**
 * The application: sets up the libraries the screens use and ends the session or the app.
 */
public class BaseCommonApp extends Application {

    /**
     * Set in onCreate, so getInstance returns null before the application is created.
     */
    private static BaseCommonApp instance;

    public static BaseCommonApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Both libraries get the application itself as their context.
        Utils.init(this);
        ARouter.init(this);
    }

    /**
     * Tells the server, forgets the token, answers the page and brings the login screen back alone.
     */
    public void logout(String data, CallBackFunction function) {
        OkGo.<LzyResponse<Object>>post(ApiUrl.getBaseUrl() + "user/logout")
                .params("appToken", SPUtils.getInstance().getString("token"))
                .execute(new DialogCallback<LzyResponse<Object>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<Object>> response) {
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        SPUtils.getInstance().remove("token");
                        function.onCallBack(JSActionBean.createDefaultJSActionBean("退出成功").toJson());
                        Intent intent = new Intent(BaseCommonApp.this, LoginActivity.class);
                        // NEW_TASK is needed to start an activity from the application context.
                        // CLEAR_TASK finishes every other activity in the task, leaving the login
                        // screen alone.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
    }

    public void exitApplication() {
        // Finishes the activities that ActivityUtils tracks; the process itself is not ended here.
        ActivityUtils.finishAllActivities();
    }
}
