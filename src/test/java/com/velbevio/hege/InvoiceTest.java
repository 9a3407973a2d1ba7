/*
 * Robolectric tests of the invoice inputs on the bills page. A page call opens the QR scanner, a
 * QR frame built in the test is fed to its camera, and the decoded text is checked on the way back
 * to the page. Other tests cover the invoice text rule, the torch button, WeChat card and
 * subscribe replies, and the Alipay refusal. The scanner helpers share the CameraManager
 * singleton, so startScanner must open the camera before showToCamera can feed a frame.
 */
package com.velbevio.hege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.blankj.utilcode.util.SPUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.velbevio.hege.common.zxing.camera.CameraManager;
import com.velbevio.hege.features.scan.CaptureActivity;
import com.velbevio.hege.features.webview.NextWVActivity;
import com.velbevio.hege.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import host.AppTestCase;

public class InvoiceTest extends AppTestCase {

    /**
     * A sample with eight comma-separated fields whose third field has ten digits, written to pass
     * the scanner's invoice check.
     */
    private static final String INVOICE = "01,04,3200192130,12345678,100.00,20260105,01234567890123456789,ABCD";
    private BridgeWebView page;

    @Before
    public void openNextScreen() {
        // Most tests need the bills page open, so it is built before each one from the URL in the
        // "extra:url" extra.
        NextWVActivity next = Robolectric.buildActivity(NextWVActivity.class,
                new Intent().putExtra("extra:url", baseUrl + "pages/bills")).setup().get();
        page = next.findViewById(R.id.webview);
    }

    /** The scanner as the page starts it, its camera open on the preview surface. */
    private CaptureActivity startScanner(Intent intent) {
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        // The test calls surfaceCreated itself on the preview surface so the scanner opens its
        // camera, and then waits until CameraManager holds one.
        scanner.surfaceCreated(((SurfaceView) scanner.findViewById(R.id.preview_view)).getHolder());
        waitFor(() -> !CameraManager.get().isCameraNull());
        return scanner;
    }

    private static Camera camera() throws Exception {
        // CameraManager keeps its camera in a private field, so reflection reads it; the tests
        // need it to feed frames and to read the flash mode.
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(CameraManager.get());
    }

    /** A preview frame (NV21) showing the text as a QR code. */
    private static void showToCamera(String text) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        // An NV21 frame of 400 by 400 needs 400*400*3/2 = 240000 bytes: 160000 bytes of luma, then
        // 80000 bytes of interleaved chroma.
        byte[] frame = new byte[400 * 400 * 3 / 2];
        // 128 leaves the chroma neutral, so the frame is grey and only the luma plane below
        // carries the code.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                // A dark module becomes luma 0 and a light one 255, one byte per pixel at y*400+x.
                frame[y * 400 + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        Camera camera = camera();
        Camera.Parameters parameters = camera.getParameters();
        // The preview size must match the 400 by 400 frame, or the decoder would read the bytes
        // with the wrong width.
        parameters.setPreviewSize(400, 400);
        camera.setParameters(parameters);
        // Hands the frame to the preview callback the scanner registered, as a real camera frame
        // would arrive.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void scannedInvoiceReachesPage() throws Exception {
        // The page asks for a bill scan, and the started Intent must ask the scanner for the
        // invoice type.
        fromPage(page, "HG_Fdp_Bill_AppScanBill", "{}");
        Intent scan = nextStarted();
        assertEquals("Invoice", scan.getStringExtra("scanType"));
        CaptureActivity scanner = startScanner(scan);
        showToCamera(INVOICE);
        // Waits for the result call to reach the page, then checks that the full scanned text came
        // with it and that the scanner closed.
        waitFor(() -> toPage(page).contains("HG_Fdp_Bill_AppQRScanResult"));
        assertTrue(toPage(page).contains(INVOICE));
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void otherCodeIsRefusedOrReturnedAsPlainResult() throws Exception {
        // In invoice mode a code that fails the invoice check is refused with a toast and the
        // scanner still closes.
        CaptureActivity scanner = startScanner(new Intent().putExtra("scanType", "Invoice").putExtra("busReturnKey", "k"));
        showToCamera("https://example.org/not-an-invoice");
        waitForToast("非增值税发票");
        assertTrue(scanner.isFinishing());

        // Without a scan type the scanner accepts any text and returns it in the result Intent's
        // "qrData" extra.
        scanner = startScanner(new Intent());
        showToCamera("plain text");
        waitFor(scanner::isFinishing);
        assertEquals("plain text", shadowOf(scanner).getResultIntent().getStringExtra("qrData"));
    }

    @Test
    public void invoiceTextRule() {
        // The valid samples have eight or nine fields with a ten- or twelve-digit third field. The
        // invalid ones have an eleven-digit third field, or only seven, two or ten fields.
        String[] valid = {INVOICE, "01,04,320019213012,12345678,100.00,20260105,0123,ABCD,9"};
        String[] invalid = {"01,04,32001921301,12345678,100.00,20260105,0123,ABCD", "01,04,3200192130,1,2,3,4",
                "01,04", "01,04,3200192130,1,2,3,4,5,6,7"};
        for (String text : valid) {
            ShadowToast.reset();
            Robolectric.buildActivity(CaptureActivity.class, new Intent().putExtra("scanType", "Invoice")
                    .putExtra("busReturnKey", "k")).setup().get().handleDecode(new Result(text, null, null, BarcodeFormat.QR_CODE), null);
            // The sample itself is the assert message, so a failure names the text that broke.
            assertEquals(text, null, toastText());
        }
        for (String text : invalid) {
            ShadowToast.reset();
            Robolectric.buildActivity(CaptureActivity.class, new Intent().putExtra("scanType", "Invoice"))
                    .setup().get().handleDecode(new Result(text, null, null, BarcodeFormat.QR_CODE), null);
            assertEquals(text, "非增值税发票", toastText());
        }
    }

    @Test
    public void flashButtonTogglesTorch() throws Exception {
        CaptureActivity scanner = startScanner(new Intent());
        ImageView flash = scanner.findViewById(R.id.flash_light_btn);
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
        // Besides the torch mode, the button's icon must switch to the dis-light drawable while
        // the torch is on.
        assertEquals(R.drawable.capture_flash_dis_light_btn, shadowOf(flash.getDrawable()).getCreatedFromResId());
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera().getParameters().getFlashMode());
    }

    @Test
    public void weChatCardsReachPage() {
        fromPage(page, "HG_Fdp_Bill_AppChooseWXInvoice", "{}");
        // The page call must leave a "busInvoiceKey" in the default preferences that starts with
        // "INVOICE" before WeChat replies.
        assertTrue(SPUtils.getInstance().getString("busInvoiceKey").startsWith("INVOICE"));
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        ChooseCardFromWXCardPackage.Resp cards = new ChooseCardFromWXCardPackage.Resp();
        // The card list comes in as WeChat sends it, with card_id and encrypt_code keys.
        cards.cardItemList = "[{\"card_id\":\"c1\",\"encrypt_code\":\"e1\"}]";
        entry.onResp(cards);
        waitFor(() -> toPage(page).contains("HG_Fdp_Bill_AppChooseWXInvoiceBack"));
        // The page must get the keys renamed to cardId and encryptCode; the escaped quotes show
        // the list arrives as a JSON string inside the message.
        assertTrue(toPage(page).contains("\\\"cardId\\\":\\\"c1\\\""));
        assertTrue(toPage(page).contains("\\\"encryptCode\\\":\\\"e1\\\""));
        assertTrue(entry.isFinishing());

        entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SubscribeMessage.Resp subscribed = new SubscribeMessage.Resp();
        subscribed.openId = "o1";
        // A subscribe reply shows its openid in a toast and also closes the entry screen.
        entry.onResp(subscribed);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("openid=o1"));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void alipayRefusalIsShown() {
        fromPage(page, "HG_Fdp_Bill_AppChooseAlipayInvoice", "{}");
        // With no alipayInfo in the data, nothing happens and no toast appears.
        assertEquals(null, ShadowToast.getLatestToast());
        fromPage(page, "HG_Fdp_Bill_AppChooseAlipayInvoice", "{\"alipayInfo\":{\"taxNo\":\"91320\",\"invoiceInfoCallBackUrl\":\"u\"}}");
        // With alipayInfo present, the refusal is shown as this exact toast text.
        assertEquals("endCode=4001;memo=支付宝授权在此环境不可用", ShadowToast.getTextOfLatestToast());
    }
}
