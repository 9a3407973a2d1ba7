/*
 * An OkGo callback that shows a progress dialog over the top activity while a request runs, parses
 * the body through VelbevioAPI.parse into the subclass's type argument, sends failures to
 * HttpUtils.handleError and closes the dialog in onFinish.
 */
package com.velbevio.weinicaishuicommonbusiness.common.callback;

import android.app.Activity;
import android.app.ProgressDialog;

import com.blankj.utilcode.util.ActivityUtils;
import com.chinaj.library.utils.HttpUtils;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;

import java.lang.reflect.ParameterizedType;

/**
 * Shows a loading dialog while the request runs and turns the body into T. A refused request
 * (LzyResponse.success false) reaches onError, which shows the server's message.
 */
public abstract class DialogCallback<T> extends AbsCallback<T> {

    /**
     * Stays null when onStart finds no usable activity, and onFinish checks for that.
     */
    private ProgressDialog dialog;

    @Override
    public void onStart() {
        Activity activity = ActivityUtils.getTopActivity();
        // No dialog is shown when there is no top activity or it is finishing, because a dialog
        // needs a live window.
        if (activity != null && !activity.isFinishing()) {
            dialog = new ProgressDialog(activity);
            dialog.setMessage("请求中...");
            dialog.show();
        }
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        // T is read from the direct superclass, so this needs a subclass written with a concrete
        // type, e.g. new DialogCallback<LoginInfoBean>() {} parses into LoginInfoBean. A subclass
        // of a subclass has a plain Class as its superclass and the cast fails.
        return VelbevioAPI.parse(response, ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
    }

    @Override
    public void onError(Response<T> response) {
        HttpUtils.handleError(response.getException());
    }

    @Override
    public void onFinish() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
