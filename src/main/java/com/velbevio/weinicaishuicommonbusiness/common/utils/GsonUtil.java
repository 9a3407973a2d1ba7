package com.velbevio.weinicaishuicommonbusiness.common.utils;

import java.lang.reflect.Type;

/**
 * The base library's GsonUtil, with generic types.
 */
public class GsonUtil extends com.chinaj.library.utils.GsonUtil {

    public static <T> T parse(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
