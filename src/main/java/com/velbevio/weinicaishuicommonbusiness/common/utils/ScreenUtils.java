/*
 * Gives the display's pixel size as text; for example, 1080 by 1920 pixels gives "1080*1920".
 */
package com.velbevio.weinicaishuicommonbusiness.common.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtils {

    /** The screen's resolution as "width*height" pixels. */
    public static String getScreenWidthAndHeight(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }
}
