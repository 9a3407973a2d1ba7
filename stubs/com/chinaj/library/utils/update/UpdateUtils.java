// Stand-in for the chinaj base library (not served by any registry): the update check. It asks the
// version URL for the app name and type and hands the body to the caller's parser. A VersionBean newer
// than the installed version code opens the update dialog (forced: no "later"); a null from the parser
// means the parser already moved on. Otherwise, and when the request or the parser fails, the callback runs.
package com.chinaj.library.utils.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chinaj.library.bean.VersionBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

public class UpdateUtils {

    private static final UpdateUtils INSTANCE = new UpdateUtils();

    public static UpdateUtils getInstance() {
        return INSTANCE;
    }

    /**
     * @param silent when false, the callback's hint is also shown to the user
     */
    public void checkUpdate(String url, String appName, String appType, boolean silent, Parser parser, Callback callback) {
        OkGo.<String>get(url).params("appName", appName).params("appType", appType)
                .execute(new AbsCallback<String>() {
                    @Override
                    public String convertResponse(okhttp3.Response response) throws IOException {
                        return response.body().string();
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        onBody(response.body(), parser, callback, silent);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        end(callback, "检查更新失败", silent);
                    }
                });
    }

    private void onBody(String body, Parser parser, Callback callback, boolean silent) {
        VersionBean bean;
        try {
            bean = parser.parse(body);
        } catch (RuntimeException e) {
            end(callback, "检查更新失败", silent);
            return;
        }
        if (bean == null) {
            return;
        }
        if (bean.getNewVersion() > AppUtils.getAppVersionCode()) {
            showDialog(bean, callback, silent);
        } else {
            end(callback, "当前已是最新版本", silent);
        }
    }

    private void showDialog(VersionBean bean, Callback callback, boolean silent) {
        Activity activity = ActivityUtils.getTopActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage(bean.getUpdateLog())
                .setCancelable(false)
                .setPositiveButton("立即更新", (dialog, which) ->
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getUpdateUrl()))));
        if (!bean.isForceUpdate()) {
            builder.setNegativeButton("以后再说", (dialog, which) -> end(callback, "稍后更新", silent));
        }
        builder.show();
    }

    private void end(Callback callback, String hint, boolean silent) {
        if (!silent) {
            ToastUtils.showShort(hint);
        }
        callback.onNoUpdate(hint);
    }

    public interface Parser {
        VersionBean parse(String json);
    }

    public interface Callback {
        void onNoUpdate(String hint);
    }
}
