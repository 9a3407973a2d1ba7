/*
 * Shows the about screen with the app's version name and a row that checks for updates. Clicking
 * the update row fetches version info from the server and compares its lastVersion with the
 * installed version code. If the server version is newer, the update is handed to
 * UpdateAppManager; otherwise a toast says the app is current. The grade row gets the click
 * listener, but onClick acts only on the update row.
 */
package com.velbevio.login.features.other;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.velbevio.weinicaishuicommonbusiness.common.utils.GsonUtil;
import com.chinaj.library.utils.UpdateManager;
import com.lzy.okgo.model.Response;
import com.velbevio.login.R;
import com.velbevio.weinicaishuicommonbusiness.common.api.ApiUrl;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.velbevio.weinicaishuicommonbusiness.common.callback.DialogCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;
import com.velbevio.weinicaishuicommonbusiness.common.utils.OkGoUpdateHttpUtil;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void init(Bundle savedInstanceState, View view) {

        Toolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        findViewById(R.id.update_version_layout).setOnClickListener(this);
        findViewById(R.id.grade_layout).setOnClickListener(this);

        TextView tv = findViewById(R.id.version_name_tv);
        tv.setText("版本号：" + AppUtils.getAppVersionName());

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.update_version_layout) {
            checkVersion();
        }
    }

    /**
     * 检查版本
     */
    private void checkVersion() {
        VelbevioAPI.verson("hg", new DialogCallback<LzyResponse<Object>>() {
            @Override
            public void onSuccess(Response<LzyResponse<Object>> response) {
                // The response info is typed as Object, so it is turned back into JSON and parsed
                // as UpdateManager.Version. If parsing gives null, the method returns without
                // showing any toast.
                String json = GsonUtil.toJson(response.body().info);
                UpdateManager.Version version = GsonUtil.parse(json, UpdateManager.Version.class);
                if (version == null) return;

                // For example, a server lastVersion of 12 against an installed code of 10 offers
                // the update. A lastVersion of 10 or lower shows the up-to-date toast instead.
                if (version.lastVersion > AppUtils.getAppVersionCode()) {
                    new UpdateAppManager
                            .Builder()
                            .setActivity(AboutActivity.this)
                            .setUpdateUrl(ApiUrl.getVERSION())
                            .setHttpManager(new OkGoUpdateHttpUtil())
                            .build()
                            .checkNewApp(
                                    new UpdateCallback() {
                                        @Override
                                        protected UpdateAppBean parseJson(String json) {
                                            // The JSON that UpdateAppManager fetched is ignored
                                            // here. The bean is built from the version parsed
                                            // above and is always marked as an update.
                                            UpdateAppBean updateAppBean = new UpdateAppBean();
                                            // The update is forced when the installed code is
                                            // below minVersion; for example, minVersion 11 with
                                            // installed code 10 makes it forced.
                                            updateAppBean
                                                    .setUpdate("Yes")
                                                    .setNewVersion(version.lastVersionName)
                                                    .setApkFileUrl(version.updateUrl)
                                                    .setConstraint(version.minVersion > AppUtils.getAppVersionCode())
                                                    .setUpdateLog(version.updateContext);

                                            return updateAppBean;
                                        }
                                    }
                            );
                } else
                    showToast("当前已是最新版本");
            }
        });
    }
}
