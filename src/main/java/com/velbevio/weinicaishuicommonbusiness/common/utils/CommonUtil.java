package com.velbevio.weinicaishuicommonbusiness.common.utils;

import com.chinaj.library.utils.log.LogUtil;
import com.google.gson.JsonParseException;
import com.velbevio.weinicaishuicommonbusiness.common.bean.JSActionBean;

import org.json.JSONObject;

/**
 * Reads the JSON a page sends to a handler.
 */
public class CommonUtil {

    private static final String TAG = "CommonUtil";

    /** Parses the page's data into the class and hands it on; data that does not parse is logged and dropped. */
    public static <T> void jsHandle(String data, Class<T> clazz, JSActionBean.JSResponse<T> response) {
        T bean = null;
        try {
            bean = GsonUtil.parse(data, clazz);
        } catch (JsonParseException e) {
            LogUtil.d(TAG, e.getMessage());
        }
        if (bean == null) {
            LogUtil.d(TAG, "页面数据无法解析: " + data);
            return;
        }
        response.onSuccess(bean);
    }

    /** Hands the page's data on as a JSONObject; a failure, in parsing or in onSuccess, goes to onError if given. */
    public static void jsHandle(String data, OnSuccess onSuccess, OnError onError) {
        try {
            onSuccess.onSuccess(new JSONObject(data));
        } catch (Exception e) {
            if (onError != null) {
                onError.onError(e);
            }
        }
    }

    public interface OnSuccess {
        void onSuccess(JSONObject obj) throws Exception;
    }

    public interface OnError {
        void onError(Exception e);
    }
}
