// Stand-in for the chinaj base library (not served by any registry): a runtime permission request with one listener,
// handed on to AndPermission.
package com.chinaj.library.utils;

import android.app.Activity;

import com.yanzhenjie.permission.AndPermission;

public class PermissionUtil {

    private static final int REQUEST_CODE = 1;
    private final Activity activity;
    private Listener listener;

    private PermissionUtil(Activity activity) {
        this.activity = activity;
    }

    public static PermissionUtil with(Activity activity) {
        return new PermissionUtil(activity);
    }

    public PermissionUtil listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void request(String... permissions) {
        AndPermission.with(activity).runtime().permission(permissions)
                .onGranted(granted -> listener.onResult(true, REQUEST_CODE))
                .onDenied(denied -> listener.onResult(false, REQUEST_CODE))
                .start();
    }

    public interface Listener {
        void onResult(boolean granted, int requestCode);
    }
}
