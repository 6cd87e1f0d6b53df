/*
 * Tests code scanning by feeding the scan screen an album image instead of the camera. albumImage
 * renders a QR code as a PNG and registers it behind a content URI. scanAlbum then finds the scan
 * activity the caller started for a result, picks that image, waits for the screen to finish, and
 * hands its result back to the caller. The tests check where a device code, a recharge code and a
 * page-requested scan each lead, and the toast for an image that cannot be read.
 */
package com.dravobex.scancode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.ui.webview.activity.WebViewActivity;
import com.dravobex.scancode.activity.ScanCodeActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class ScanTest extends AppTest {

    /** A QR code with the text, as a PNG in the album at the returned address. */
    static Uri albumImage(String text) throws Exception {
        // A 400 by 400 matrix is encoded, and each module is drawn as one opaque black or white
        // pixel.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        Bitmap b = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++) for (int y = 0; y < 400; y++) b.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, o);
        // The address ends in the absolute value of the text's hash. The same text always maps to
        // the same address, and the resolver is given a supplier that returns the PNG bytes each
        // time the address is opened.
        Uri uri = Uri.parse("content://media/external/images/media/" + Math.abs(text.hashCode()));
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(o.toByteArray()));
        return uri;
    }

    /** Main screen's scan button → scan screen → album image decoded; returns the main screen after the scan's result. */
    static Activity scanFromAlbum(Activity main, String text) throws Exception {
        // Camera and storage permissions are granted up front, so the scan screen never stops to
        // ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        main.findViewById(com.dravobex.guizhu.R.id.iv_scan).performClick();
        scanAlbum(main, ScanCodeActivity.class, text);
        // After the scan's result is delivered, this returns the activity that main started in
        // response.
        return Screens.next(main);
    }

    /** The scan screen (of class c) that from started for its result: the album's QR code of the text decoded, the
     *  screen closes and its result goes back to from. */
    static void scanAlbum(Activity from, Class<? extends Activity> c, String text) throws Exception {
        scanAlbum(from, c, albumImage(text));
    }

    static void scanAlbum(Activity from, Class<? extends Activity> c, Uri image) throws Exception {
        // The caller must have started an activity for a result, and it must be of class c. Its
        // intent builds the scan screen and later keys the result delivered back to the caller.
        ShadowActivity.IntentForResult toScan = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(c.getName(), toScan.intent.getComponent().getClassName());
        Activity scan = Robolectric.buildActivity(c, toScan.intent).setup().get();
        // The photo button starts a picker for a result. That result is answered with the image's
        // URI, as if the user had chosen it from the album.
        scan.findViewById(R.id.tv_photo).performClick();
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        // Decoding finishes over several settle rounds. The loop stops after ten rounds, and the
        // assertion then fails instead of waiting forever.
        for (int i = 0; i < 10 && !scan.isFinishing(); i++) Screens.settle();
        assertTrue("scan screen closes with its result", scan.isFinishing());
        // The scan screen's result code and intent are delivered to the caller, just as a
        // finishing activity's result would be.
        shadowOf(from).receiveResult(toScan.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
    }

    @Test
    public void deviceQrFromTheAlbumOpensTheDevicePage() throws Exception {
        Activity main = loginAsMerchant();
        Activity web = scanFromAlbum(main, "https://qr.example/c?code=D0001");
        // This is the first recorded call whose path ends in scan/getScanCodeInfo. Its body's
        // counterUrl must contain the scanned device code.
        JsonObject call = backend.calls.stream().filter(c -> c.get("path").getAsString().endsWith("scan/getScanCodeInfo")).findFirst().get();
        assertTrue(call.toString(), call.getAsJsonObject("body").get("counterUrl").getAsString().contains("D0001"));
        assertTrue(String.valueOf(web), web instanceof WebViewActivity);
        String url = web.getIntent().getStringExtra("url");
        // The opened page's url carries the device code and name from the lookup and ends with its
        // first type.
        assertTrue(url, url.contains("open?&deviceCode=D0001&deviceName=") && url.endsWith("&deviceFirstType=1"));
    }

    @Test
    public void anAlbumImageThatCannotBeReadEndsTheScanWithTheNoResultToast() throws Exception {
        Activity main = loginAsMerchant();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        main.findViewById(com.dravobex.guizhu.R.id.iv_scan).performClick();
        scanAlbum(main, ScanCodeActivity.class, Uri.parse("file:///sdcard/DCIM/gone.png"));   // deleted since the album listed it
        // An unreadable image still ends the scan, and main then shows the scan_noresult text as a
        // toast.
        assertEquals(main.getString(R.string.scan_noresult), Screens.toast());
    }

    @Test
    public void smsRechargeQrOpensTheH5PayPage() throws Exception {
        // A code ending in $SmsRecharge is treated as a recharge number followed by that suffix.
        Activity web = scanFromAlbum(loginAsMerchant(), "R20260001$SmsRecharge");
        // A request with this configCode key must carry the part before the $ as rechargeNo.
        assertNotNull(backend.calls.stream().filter(c -> c.get("key").getAsString().equals("map:UC191139992671744000")
                && c.getAsJsonObject("body").get("rechargeNo").getAsString().equals("R20260001")).findFirst().orElse(null));
        String url = web.getIntent().getStringExtra("url");
        // The pay page's address and its successUrl both carry the pre-pay number, which is the
        // recharge number prefixed with PP.
        assertEquals(backend.url() + "h5pay/00/PPR20260001?hideTitle=1&successUrl=" + backend.url() + "container/payresult/PPR20260001", url);
    }

    @Test
    public void pageScanHandsTheAlbumCodeBackToThePage() throws Exception {
        loginAsMerchant();
        Intent in = new Intent().putExtra("url", backend.url() + "h5/stock");
        WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, in).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The page's openScan(2) starts HwScanCodeActivity for a result, which scanAlbum checks
        // below.
        Screens.bridge(w).openScan(2);
        Screens.settle();
        scanAlbum(w, com.dravobex.scancode.activity.HwScanCodeActivity.class, "GZ-COUPON-42");
        Screens.settle();
        // The decoded text goes back to the page as JavaScript that calls setScanResult with it.
        String js = shadowOf(Screens.webView(w.getWindow().getDecorView())).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("setScanResult") && js.contains("GZ-COUPON-42"));
    }
}
