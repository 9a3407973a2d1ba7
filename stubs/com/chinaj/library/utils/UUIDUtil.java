// Stand-in for the chinaj base library (not served by any registry).
package com.chinaj.library.utils;

import java.util.UUID;

public class UUIDUtil {

    public static String generateUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
