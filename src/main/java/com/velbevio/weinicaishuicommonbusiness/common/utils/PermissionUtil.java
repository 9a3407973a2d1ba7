package com.velbevio.weinicaishuicommonbusiness.common.utils;

import android.app.Activity;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.PermissionRequest;

public class PermissionUtil {

    /** A runtime request for the permission groups; the caller adds onGranted / onDenied and starts it. */
    public static PermissionRequest requestPermission(Activity activity, String[]... groups) {
        return AndPermission.with(activity).runtime().permission(groups);
    }
}
