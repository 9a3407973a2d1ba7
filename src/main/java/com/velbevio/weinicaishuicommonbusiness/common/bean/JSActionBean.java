package com.velbevio.weinicaishuicommonbusiness.common.bean;

import com.velbevio.weinicaishuicommonbusiness.common.utils.GsonUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * What the app answers a page: success, a message and, where there is any, data.
 */
public class JSActionBean {
    public boolean success;
    public String message;

    public static JSActionBean createDefaultJSActionBean(String message) {
        JSActionBean bean = new JSActionBean();
        bean.success = true;
        bean.message = message;
        return bean;
    }

    public String toJson() {
        return GsonUtil.toJson(this);
    }

    public static JSONObject createDefaultJsonObject() {
        return new JSONObject(defaults());
    }

    /** The default answer with an empty "data" object to fill. */
    public static JSONObject createDefaultJsonObjectWithData() {
        Map<String, Object> map = defaults();
        map.put("data", new JSONObject());
        return new JSONObject(map);
    }

    private static Map<String, Object> defaults() {
        Map<String, Object> map = new HashMap<>();
        map.put("success", true);
        map.put("message", "成功");
        return map;
    }

    public interface JSResponse<T> {
        void onSuccess(T t);
    }
}
