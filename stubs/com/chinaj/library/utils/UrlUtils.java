// Stand-in for the chinaj base library (not served by any registry).
package com.chinaj.library.utils;

import android.net.Uri;

public class UrlUtils {

    /** scheme://host[:port]/ of the given URL. */
    public static String getDomain(String url) {
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getEncodedAuthority() + "/";
    }
}
