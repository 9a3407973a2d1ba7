/*
 * Answers a web page's file input with a two-item dialog, then starts either the camera or a
 * content picker for a result. The page's callback is held until the hosting activity forwards
 * onActivityResult here. That result becomes at most one Uri, or null when it was cancelled or
 * empty. deliver answers the callback once and then drops it, so a late or repeated result does
 * nothing.
 */
package com.velbevio.hege.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.yanzhenjie.permission.AndPermission;

import java.io.File;

/**
 * A page's file input: offers the camera or a file, and hands what was picked back to the page
 * (nothing when cancelled). The screen passes its onActivityResult on to this.
 */
public class OpenCameraAndFileWebChrome extends WebChromeClient {

    /**
     * Distinct request codes let onActivityResult ignore results meant for the activity's other
     * requests.
     */
    private static final int REQUEST_CAMERA = 0x2101;
    private static final int REQUEST_FILE = 0x2102;
    private final Activity activity;
    private ValueCallback<Uri[]> filePathCallback;
    private Uri photoUri;

    public OpenCameraAndFileWebChrome(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        filePathCallback = callback;
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "选择文件"}, (dialog, which) -> {
                    if (which == 0) {
                        // A fresh, time-stamped file in the external cache. The camera writes the
                        // full image there, so a camera result uses photoUri rather than the
                        // returned Intent.
                        File photo = new File(activity.getExternalCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
                        photoUri = AndPermission.getFileUri(activity, photo);
                        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                .putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        activity.startActivityForResult(camera, REQUEST_CAMERA);
                    } else {
                        Intent file = new Intent(Intent.ACTION_GET_CONTENT)
                                .addCategory(Intent.CATEGORY_OPENABLE)
                                .setType("*/*");
                        activity.startActivityForResult(file, REQUEST_FILE);
                    }
                })
                .setOnCancelListener(dialog -> deliver(null))
                .show();
        // Returning true tells the WebView that this client will answer the callback.
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_FILE) {
            return;
        }
        Uri picked = null;
        if (resultCode == Activity.RESULT_OK) {
            // Example: a file pick with RESULT_OK but no Intent yields null, and deliver then
            // passes null rather than an empty array.
            picked = requestCode == REQUEST_CAMERA ? photoUri : data == null ? null : data.getData();
        }
        deliver(picked == null ? null : new Uri[]{picked});
    }

    private void deliver(Uri[] result) {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(result);
            filePathCallback = null;
        }
    }
}
