// Stand-in for the chinaj base library (not served by any registry): JSON through Gson.
package com.chinaj.library.utils;

import com.google.gson.Gson;

public class GsonUtil {

    protected static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T parse(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
