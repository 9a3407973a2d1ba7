/*
 * Shows a camera preview, decodes a barcode from it and hands the decoded text back to whoever
 * started the screen. The camera is opened only after the preview surface exists and camera
 * permission is granted, and the decode handler is created only after the camera opens. onPause
 * undoes this in reverse: it stops the handler, turns the light off and closes the camera driver.
 * A decoded text is either checked as an invoice and posted on RxBus under busReturnKey, or
 * returned as the "qrData" extra of the activity result.
 */
package com.velbevio.hege.features.scan;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.blankj.utilcode.util.ToastUtils;
import com.chinaj.library.activity.BaseActivity;
import com.chinaj.library.messager.RxBus;
import com.chinaj.library.utils.PermissionUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.velbevio.hege.R;
import com.velbevio.hege.common.zxing.camera.CameraManager;
import com.velbevio.hege.common.zxing.decoding.CaptureActivityHandler;
import com.velbevio.hege.common.zxing.decoding.InactivityTimer;
import com.velbevio.hege.common.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

public class CaptureActivity extends BaseActivity implements
        SurfaceHolder.Callback, View.OnClickListener {

    private CaptureActivityHandler mHandler;
    private ViewfinderView mViewfinderView;
    private boolean hasSurface = false;
    private InactivityTimer inactivityTimer;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    /**
     * 闪光灯
     */
    private ImageView mFlashLightBtn;
    /**
     * 闪光灯是否打开
     */
    private boolean isLighOn = false;
    private CameraManager cameraManager;
    private Class<?> jumpClazz;
    private String scanType = "";
    private String busReturnKey = "";

    /**
     * Both extras replace the empty-string defaults, so either becomes null when the launching
     * intent lacks it. A null scanType falls through to the plain activity-result branch in
     * handleDecode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, String tag) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        scanType = getIntent().getStringExtra("scanType");
        busReturnKey = getIntent().getStringExtra("busReturnKey");
        setContentView(R.layout.capture_activity);
    }

    /**
     * cameraManager is kept as a field because onClick, openFlash and closeFlash all go through it
     * rather than CameraManager.get().
     */
    @Override
    public void findView() {
        CameraManager.init(getApplication());
        //初始化 CameraManager
        cameraManager = CameraManager.get();
        mViewfinderView = findViewById(R.id.viewfinder_view);
        inactivityTimer = new InactivityTimer(this);
        mFlashLightBtn = findViewById(R.id.flash_light_btn);
        mFlashLightBtn.setOnClickListener(this);
    }

    @Override
    public void initialize() {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            // 设备没有任何摄像头时暂不处理
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // activity在paused时但不会stopped,因此surface仍旧存在；
            // surfaceCreated()不会调用，因此在这里初始化camera
            initCamera(surfaceHolder);
        } else {
            // 重置callback，等待surfaceCreated()来初始化camera
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // These two fields start null and are only ever set to null here, so every handler built
        // in initCamera receives null for both.
        decodeFormats = null;
        characterSet = null;
    }

    /**
     * The handler is stopped and dropped before the driver closes, so decoding stops before the
     * camera is released. Nulling it lets initCamera build a new one on the next resume.
     * closeFlash also resets the icon and isLighOn, so the light starts off after returning.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mHandler != null) {
            mHandler.quitSynchronously();
            mHandler = null;
        }
        closeFlash();
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // If the camera cannot be opened, the user is told, no handler is created and nothing gets decoded.
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException | RuntimeException ioe) {
            ToastUtils.showShort("相机打开失败");
            return;
        }
        // The null check keeps a repeated initCamera call from building a second handler while one
        // is still live.
        if (mHandler == null) {
            mHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * The hasSurface guard means permission is requested once per created surface. The camera
     * opens only when permission is granted. On denial, the dialog's button finishes the activity.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            PermissionUtil.with(this)
                    .listener((granted, requestCode) -> {
                        if (granted) {
                            initCamera(holder);
                        } else {
                            new AlertDialog.Builder(this)
                                    .setMessage("权限获取失败...")
                                    .setPositiveButton(R.string.yes, (dialog, which) -> {
                                        dialog.dismiss();
                                        finish();
                                    })
                                    .show();
                        }
                    })
                    .request(Manifest.permission.CAMERA);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume register the callback and wait for
        // surfaceCreated instead of opening the camera on a dead surface.
        hasSurface = false;

    }

    public ViewfinderView getViewfinderView() {
        return mViewfinderView;
    }

    /**
     * This is null whenever the camera is not running, for example after onPause or after
     * openDriver failed.
     */
    public Handler getHandler() {
        return mHandler;
    }

    public void drawViewfinder() {
        mViewfinderView.drawViewfinder();
    }

    /**
     * 接收扫描结果的回调方法
     *
     * @param rawResult 返回的扫描结果
     * @param barcode   扫描得到的图像
     */
    public void handleDecode(Result rawResult, Bitmap barcode) {
        // Every branch below finishes the activity, so the inactivity timer is shut down up front.
        inactivityTimer.shutdown();
        String result = rawResult.getText();
        Log.d(TAG, "handleDecode: 扫描结果:" + result);
        // For an invoice scan, valid text is posted on RxBus under busReturnKey and nothing is set
        // as the activity result. Invalid text only shows a toast before finishing. Any other
        // scanType returns the text as "qrData" with RESULT_OK.
        if (ScanType.INVOICE.equals(scanType)) {
            if (validateQrCodeInvoice(result)) {

                RxBus.getDefault().send(result, busReturnKey);
                finish();
            } else {
                ToastUtils.showShort("非增值税发票");
                finish();
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("qrData", result);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 闪关灯的点击事件
     */
    @Override
    public void onClick(View view) {
        //如果还没初始化 CameraManager 就退出，不处理
        if (cameraManager.isCameraNull()) {
            return;
        }

        // isLighOn is the only record of the light state, so it decides which way the toggle goes.
        if (isLighOn) {
            closeFlash();
        } else {
            openFlash();
        }
    }

    /**
     * For example, "a,b,1234567890,d,e,f,g,h" splits into 8 fields with a 10-character third
     * field, so it returns true. Text with fewer than 3 fields throws on elements[2] and returns
     * false through the catch. Because split drops trailing empty strings, trailing commas lower
     * the field count.
     */
    private boolean validateQrCodeInvoice(String invoiceText) {
        String[] elements = invoiceText.split(",");
        try {
            String invoiceCode = elements[2];
            if ((elements.length == 8 || elements.length == 9) && (invoiceCode.length() == 10 || invoiceCode.length() == 12)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            return false;
        }
    }

    private void openFlash() {
        cameraManager.openFlash();
        mFlashLightBtn.setImageResource(R.drawable.capture_flash_dis_light_btn);
        isLighOn = true;
    }

    private void closeFlash() {
        cameraManager.closeFlash();
        mFlashLightBtn.setImageResource(R.drawable.capture_flash_light_btn);
        isLighOn = false;
    }

    /**
     * INVOICE is the only value that handleDecode compares scanType against.
     */
    public interface ScanType {
        String INVOICE = "Invoice";
    }
}
