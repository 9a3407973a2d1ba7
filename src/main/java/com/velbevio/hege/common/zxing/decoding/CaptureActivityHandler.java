/*
 * Drives the decode loop between the camera, a background decode thread and the main thread. The
 * camera sends a frame to decodeHandler, which decodes it and posts success or failure back to
 * this handler on the main looper. A failure requests the next frame and redraws the viewfinder; a
 * success stops the loop and hands the Result to CaptureActivity. CameraManager must be
 * initialised and opened before construction, and quitSynchronously ends the loop.
 */
package com.velbevio.hege.common.zxing.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.velbevio.hege.common.zxing.camera.CameraManager;
import com.velbevio.hege.features.scan.CaptureActivity;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan: starts the preview, decodes each preview frame on a decode thread, hands a decoded
 * result to the screen, and asks for the next frame when a frame holds no code.
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * DECODE tags frames sent to the decode thread; the other two tag the outcomes sent back to
     * this handler.
     */
    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;
    private final CaptureActivity activity;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    /**
     * Cleared on the first success or on quit. Once it is false, handleMessage ignores every later
     * outcome.
     */
    private boolean running = true;

    public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // A null or empty format list falls back to QR, Data Matrix, Code 128 and EAN-13.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats == null || decodeFormats.isEmpty()
                ? EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX, BarcodeFormat.CODE_128, BarcodeFormat.EAN_13)
                : decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread.start();
        // Frame messages carry the data in obj and the width and height in arg1 and arg2, which is
        // how CameraManager.requestPreviewFrame sends them.
        decodeHandler = new Handler(decodeThread.getLooper(), message -> {
            decode((byte[]) message.obj, message.arg1, message.arg2);
            return true;
        });
        CameraManager.get().startPreview();
        requestFrame();
    }

    private void requestFrame() {
        CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        activity.drawViewfinder();
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            // The whole frame is the luminance area, from (0, 0) at full width and height, with no
            // horizontal flip.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            // Resetting after each attempt keeps the reader's state from one frame out of the
            // next.
            reader.reset();
        }
        // Posted to this handler, so the outcome is handled on the main thread.
        obtainMessage(result == null ? DECODE_FAILED : DECODE_SUCCEEDED, result).sendToTarget();
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == DECODE_SUCCEEDED) {
            running = false;
            activity.handleDecode((Result) message.obj, null);
        } else if (message.what == DECODE_FAILED) {
            requestFrame();
        }
    }

    public void quitSynchronously() {
        // Set first, so an outcome already queued on the main thread is ignored.
        running = false;
        CameraManager.get().stopPreview();
        decodeThread.quit();
        try {
            // Waits at most 500 ms for the decode thread to finish a frame in progress.
            decodeThread.join(500);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
        // Drops outcomes that were posted while stopping.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
