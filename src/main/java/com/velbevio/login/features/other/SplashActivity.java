/*
 * Shows the launch screen, then decides where the app goes next. The background image comes from a
 * saved file path and the logo from a saved URL. Once the storage permission request ends, whether
 * granted or denied, the runnable is posted with a one-second delay. The runnable reads the saved
 * token, site id and main URL and starts an update check; an unsuccessful or failed check calls
 * toLogin, which either logs in again with the token or opens the login screen. onDestroy removes
 * the runnable if it is still pending.
 */
package com.velbevio.login.features.other;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.chinaj.library.bean.VersionBean;
import com.chinaj.library.utils.log.LogUtil;
import com.chinaj.library.utils.update.UpdateUtils;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.velbevio.login.R;
import com.velbevio.login.features.login.LoginActivity;
import com.velbevio.weinicaishuicommonbusiness.common.api.ApiUrl;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.velbevio.weinicaishuicommonbusiness.common.bean.Version;
import com.velbevio.weinicaishuicommonbusiness.common.callback.DialogCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;
import com.velbevio.weinicaishuicommonbusiness.common.db.DaoPrefs;
import com.velbevio.weinicaishuicommonbusiness.common.utils.GsonUtil;
import com.velbevio.weinicaishuicommonbusiness.common.utils.PermissionUtil;
import com.velbevio.weinicaishuicommonbusiness.common.utils.ScreenUtils;
import com.yanzhenjie.permission.Permission;

import java.io.File;

public class SplashActivity extends BaseActivity {

    private static final int DELAY_MILLIS = 1000;
    public static Class<?> jumpClazz;
    ImageView imgvBg;
    ImageView logoIv;
    private Handler mHandler = new Handler();
    private DaoPrefs mDaoPrefs = DaoPrefs.getInstance();
    /**
     * The token comes from the default preferences, while the site id and main URL come from the
     * "LOOK" file that the login model writes.
     */
    private Runnable runnable = () -> {
        SharedPreferences sharedPre = getSharedPreferences("LOOK", MODE_PRIVATE);
        String token = SPUtils.getInstance().getString("token");
        String siteId = sharedPre.getString("siteID", "");
        String mainUrl = sharedPre.getString("mainUrl", "");
        UpdateUtils.getInstance().
                checkUpdate(ApiUrl.getVERSION(), "hg", "5", true, json -> {
                            LogUtil.d(TAG, "检查更新 = " + json);
                            // A successful response is mapped into a VersionBean for UpdateUtils.
                            // The update is forced when the installed code is below minVersion;
                            // for example, minVersion 8 with installed code 7 is forced.
                            LzyResponse<Version> lzyResponse = GsonUtil.parse(json, new TypeToken<LzyResponse<Version>>() {
                            }.getType());
                            if (lzyResponse.success) {
                                Version version = lzyResponse.info;
                                VersionBean versionBean = new VersionBean();
                                versionBean.setNewVersion(version.lastVersion);
                                versionBean.setIsForceUpdate(version.minVersion > AppUtils.getAppVersionCode());
                                versionBean.setUpdateUrl(version.updateUrl);
                                versionBean.setUpdateLog(version.updateContext);
                                return versionBean;
                            } else {
                                // An unsuccessful response returns null and continues to toLogin,
                                // as does an error in the check itself.
                                toLogin(LoginActivity.class, token, siteId, mainUrl);
                                return null;
                            }
                        }, error -> toLogin(LoginActivity.class, token, siteId, mainUrl)
                );
    };

    @Override
    protected int getLayoutId() {
        // Full-screen flags are set as a side effect of supplying the layout id.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_splash;
    }

    @Override
    protected void init(Bundle savedInstanceState, View view) {

        // FLAG_ACTIVITY_BROUGHT_TO_FRONT means an existing task was brought forward. In that case
        // this extra splash finishes at once instead of running the startup flow again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) > 0) {
            Log.d("SplashActivity", "首次打开app，按Home键");
            finish();
            return;
        }

        imgvBg = findViewById(R.id.imgv_bg);
        logoIv = findViewById(R.id.logo_iv);

        // The background is replaced only when a saved path points to an existing file; otherwise
        // the layout's default image stays.
        String path = getSharedPreferences("LOOK", MODE_PRIVATE).getString("appLoginImgPath", "");
        if (path.length() > 0) {
            File file = new File(path);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                BitmapDrawable bd = new BitmapDrawable(bitmap);
                imgvBg.setImageDrawable(bd);
            }
        }
        if (ObjectUtils.isNotEmpty(mDaoPrefs.getStartLogoUrl())) {
            Glide.with(this).load(mDaoPrefs.getStartLogoUrl()).into(logoIv);
        }

        // Both outcomes post the same delayed runnable, so startup continues even without storage
        // permission. Only the granted branch configures LogUtil first.
        PermissionUtil.requestPermission(this, Permission.Group.STORAGE)
                .onGranted(permissions -> {
                    LogUtil.configure(this);
                    mHandler.postDelayed(runnable, DELAY_MILLIS);
                })
                .onDenied(permissions -> {
                    mHandler.postDelayed(runnable, DELAY_MILLIS);
                })
                .start();

    }

    /**
     * 跳转 login 界面
     *
     * @param cls
     * @param token
     * @param siteId
     * @param mainUrl
     */
    private void toLogin(Class cls, String token, String siteId, String mainUrl) {
        // A non-empty saved token tries automatic login. Otherwise the given class, here the login
        // screen, is started and the splash finishes.
        if (ObjectUtils.isNotEmpty(token)) {
            appTokeLogin(token, siteId, mainUrl);
        } else {
            ActivityUtils.startActivity(cls);
            finish();
        }
    }

    /**
     * 自动登录
     *
     * @param token
     */
    private void appTokeLogin(String token, String siteId, String host) {
        String url = ApiUrl.getBaseUrl();
        HttpParams httpParams = new HttpParams();
        // The token is read from the default preferences again, the same place the token argument
        // came from.
        httpParams.put("appToken", SPUtils.getInstance().getString("token"));
        httpParams.put("appType", "5");
        httpParams.put("unionId", siteId);
        httpParams.put("platform", "ANDROID");
        //获取手机屏幕分辨率
        httpParams.put("resolution", ScreenUtils.getScreenWidthAndHeight(ActivityUtils.getTopActivity()));
        httpParams.put("appTypeName", "hege");

        // On success the main screen opens through ARouter and the splash finishes. On error the
        // base callback's error handling runs first, then the login screen opens and the splash
        // finishes.
        VelbevioAPI.appTokenLogin(this, httpParams, url, new DialogCallback<LzyResponse<Object>>() {

            @Override
            public void onSuccess(Response<LzyResponse<Object>> response) {
                ARouter.getInstance().build("/app/main").navigation();
                finish();
            }

            @Override
            public void onError(Response<LzyResponse<Object>> response) {
                super.onError(response);
                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the runnable stops a pending update check and navigation from starting after
        // the activity is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
        }
    }
}
