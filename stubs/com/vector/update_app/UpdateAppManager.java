// Stand-in for the update-app library (not served by any registry): asks the update URL through the HttpManager,
// lets the callback parse the answer and, when it offers an update ("Yes"), shows the update dialog
// (no "later" when constrained); "升级" downloads the apk through the HttpManager.
package com.vector.update_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;

public class UpdateAppManager {

    private final Activity activity;
    private final String updateUrl;
    private final HttpManager httpManager;

    private UpdateAppManager(Builder builder) {
        activity = builder.activity;
        updateUrl = builder.updateUrl;
        httpManager = builder.httpManager;
    }

    public void checkNewApp(UpdateCallback callback) {
        httpManager.asyncGet(updateUrl, new HashMap<>(), new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                UpdateAppBean bean = callback.parseJson(result);
                if (bean != null && "Yes".equals(bean.update)) {
                    showDialog(bean);
                }
            }

            @Override
            public void onError(String error) {
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showDialog(UpdateAppBean bean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("是否升级到" + bean.newVersion + "版本？")
                .setMessage(bean.updateLog)
                .setCancelable(!bean.constraint)
                .setPositiveButton("升级", (dialog, which) -> download(bean));
        if (!bean.constraint) {
            builder.setNegativeButton("暂不升级", null);
        }
        builder.show();
    }

    /**
     * Unlike the library, which downloads in its own service with a progress notification and then
     * offers to install the apk, this stub only shows a toast with the saved file's path or the
     * error.
     */
    private void download(UpdateAppBean bean) {
        File dir = activity.getExternalFilesDir(null);
        httpManager.download(bean.apkFileUrl, dir.getPath(), "update.apk", new HttpManager.FileCallback() {
            @Override
            public void onResponse(File file) {
                Toast.makeText(activity, "下载完成：" + file.getPath(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(String error) {
                Toast.makeText(activity, "下载失败：" + error, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static class Builder {
        private Activity activity;
        private String updateUrl;
        private HttpManager httpManager;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public UpdateAppManager build() {
            return new UpdateAppManager(this);
        }
    }
}
