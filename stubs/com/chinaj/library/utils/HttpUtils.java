// Stand-in for the chinaj base library (not served by any registry): tells the user why a request failed.
package com.chinaj.library.utils;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;

public class HttpUtils {

    public static void handleError(Throwable e) {
        String message = e == null ? null : e.getMessage();
        ToastUtils.showShort(TextUtils.isEmpty(message) ? "请求失败" : message);
    }
}
