/*
 * Holds one process-wide camera helper, which init creates and get returns, so init must run
 * before any get. The scan code opens the camera onto a surface, starts the preview, then asks for
 * single frames, each delivered to a Handler as a message. stopPreview cancels a pending frame
 * request, and closeDriver releases the camera so it can be opened again. The previewing flag
 * turns repeated start or stop calls into no-ops.
 */
package com.velbevio.hege.common.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The scanner's camera: preview on the screen's surface, one preview frame at a time for decoding,
 * the torch, and the framing rectangle the viewfinder draws.
 */
public final class CameraManager {

    /**
     * Replaced on every init. It is null until the first call, which ViewfinderView checks for.
     */
    private static CameraManager cameraManager;
    private final Context context;
    private Camera camera;
    private boolean previewing;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        cameraManager = new CameraManager(context);
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open returns null when the device has no back-facing camera, and that case
            // becomes an IOException.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("没有可用的相机");
            }
            // Rotates the on-screen preview by 90 degrees; the preview frame data passed to
            // callbacks is not rotated by this.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            // Reset so that isCameraNull reports true and a later openDriver opens a new camera.
            camera = null;
        }
    }

    public boolean isCameraNull() {
        return camera == null;
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Clears any pending one-shot callback, so no frame is sent after the preview stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** The next preview frame goes to the handler as message what: obj the NV21 data, arg1 x arg2 its size. */
    public void requestPreviewFrame(Handler handler, int what) {
        // Without a running preview, nothing is requested and no message follows. Each call yields
        // at most one frame, so the receiver has to ask again for the next one.
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback((data, frameCamera) -> {
                Camera.Size size = frameCamera.getParameters().getPreviewSize();
                handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
            });
        }
    }

    public void openFlash() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlash() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera != null) {
            // Parameters are a copy: the change only takes effect when written back with
            // setParameters.
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /** A centred square, five eighths of the screen's shorter side. */
    public Rect getFramingRect() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example on a 1080 by 1920 screen: side is 1080*5/8 = 675, left is (1080-675)/2 = 202 and
        // top is (1920-675)/2 = 622, giving Rect(202, 622, 877, 1297).
        int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
        int left = (metrics.widthPixels - side) / 2;
        int top = (metrics.heightPixels - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }
}
