/*
 * Exercises WebJsBridge, the object a page in WebViewActivity calls. It covers the token and user
 * info, key-value storage, route-based navigation, dialling, closing, renderer crashes, saving
 * images, sharing, and the WeChat mini-program reply. Most tests build a bridge on a logged-in
 * activity or take it from a WebViewActivity, call its methods directly, and check the intents,
 * dialogs, toasts, files and clipboard that result. Screens.until and Screens.settle wait for work
 * the bridge finishes asynchronously.
 */
package com.dravobex.guizhu.ui.webview;

import static com.dravobex.guizhu.Screens.nextIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.content.Intent;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.ui.global.activity.HideMallMainActivity;
import com.dravobex.guizhu.ui.global.activity.HironMainActivity;
import com.dravobex.guizhu.ui.global.activity.LoginActivityNew;
import com.dravobex.guizhu.ui.global.activity.MainActivity;
import com.dravobex.guizhu.ui.mine.activity.LeaseOrderActivity;
import com.dravobex.guizhu.ui.staging.activity.StagingOrderActivity;
import com.dravobex.guizhu.ui.webview.activity.WebViewActivity;
import com.dravobex.guizhu.utils.UserPrefs;
import com.dravobex.guizhu.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class WebJsBridgeTest extends AppTest {

    @Test
    public void pageCallsTheBridgeForSessionStorageNavigationPhoneAndClose() {
        Activity main = loginAsMerchant();
        String url = backend.url() + "h5/demo";
        // The ARouter route "webView" carries the url and title extras. Screens.next then returns
        // the activity that main started.
        ARouter.getInstance().build("webView").withString("url", url).withString("web_title", "演示").navigation();
        Activity web = Screens.next(main);
        assertTrue(String.valueOf(web), web instanceof WebViewActivity);
        WebView wv = Screens.webView(web.getWindow().getDecorView());
        assertEquals(url, shadowOf(wv).getLastLoadedUrl());
        assertEquals("演示", ((TextView) web.findViewById(R.id.tvTitle)).getText().toString());
        WebJsBridge js = Screens.bridge(web);

        // This assumes the login left exactly one token in the backend, so the first key is this
        // session's.
        assertEquals(backend.tokens.keySet().iterator().next(), js.getToken());
        JsonObject user = new JsonParser().parse(js.getUserInfo()).getAsJsonObject();
        assertEquals("10001", user.get("userId").getAsString());
        assertEquals("店主", user.get("roleName").getAsString());
        assertEquals("G1", user.get("groupId").getAsString());
        assertEquals(js.getToken(), user.get("token").getAsString());

        // setStorage takes one JSON object with key and value. After deleteStorage, reading the
        // key gives an empty string rather than null.
        js.setStorage("{\"key\":\"cart\",\"value\":\"3\"}");
        assertEquals("3", js.getStorage("cart"));
        js.deleteStorage("cart");
        assertEquals("", js.getStorage("cart"));

        // params is a JSON string nested inside the JSON argument, hence the double escaping. It
        // reaches LeaseOrderActivity unparsed, as the H5params extra.
        js.openNewPage("{\"url\":\"hzg/rentorder\",\"params\":\"{\\\"status\\\":1}\"}");
        Intent lease = nextIntent();
        assertEquals(LeaseOrderActivity.class.getName(), lease.getComponent().getClassName());
        assertEquals("{\"status\":1}", lease.getStringExtra("H5params"));

        js.callPhone("4000000000");
        // The dial intent is started asynchronously, so the test waits until a started activity is
        // queued before reading it.
        Screens.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent dial = nextIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        assertFalse(web.isFinishing());
        js.closePage();
        assertTrue(web.isFinishing());
    }

    /** A renderer crash after the page has moved on detaches and tears down the dead WebView and closes the page, instead of going back in it. */
    @Test
    public void rendererCrashClosesThePageAndDropsTheDeadView() {
        Activity main = loginAsMerchant();
        ARouter.getInstance().build("webView").withString("url", backend.url() + "h5/demo").navigation();
        Activity web = Screens.next(main);
        WebView wv = Screens.webView(web.getWindow().getDecorView());
        shadowOf(wv).pushEntryToHistory(backend.url() + "h5/demo");   // the page has moved on to a second step
        shadowOf(wv).pushEntryToHistory(backend.url() + "h5/demo?step=2");
        assertTrue(wv.canGoBack());
        // onRenderProcessGone answers true, meaning the client handled the crash. The WebView is
        // then detached from its parent, destroyed, and the page finishes, even though history
        // could go back.
        assertTrue(shadowOf(wv).getWebViewClient().onRenderProcessGone(wv, new RenderProcessGoneDetail() {
            public boolean didCrash() { return true; }
            public int rendererPriorityAtExit() { return 0; }
        }));
        assertNull(wv.getParent());
        assertTrue(shadowOf(wv).wasDestroyCalled());
        assertTrue(web.isFinishing());
    }

    @Test
    public void appRouteNamesOpenTheirScreensWithTheirExtras() {
        loginAsMerchant();
        Screens.settle();   // the login's permission answer lands in this test, while it still holds the token
        while (nextIntent() != null) ;
        // The loop above drains every intent started so far, so each nextIntent below sees only
        // the one its call just started.
        ARouter.getInstance().build("hzg/stageorder").withString("url", "u").navigation();
        Intent i = nextIntent();
        assertEquals(StagingOrderActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("u", i.getStringExtra("url"));
        MainActivity.openWithPosition(3);
        i = nextIntent();
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(3, i.getIntExtra("position", -1));
        HideMallMainActivity.launchWithPosition(1);
        i = nextIntent();
        assertEquals(HideMallMainActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("position", -1));
        HironMainActivity.launch();
        assertEquals(HironMainActivity.class.getName(), nextIntent().getComponent().getClassName());
        // The login intent keeps the url and sets doAuthorization to false. Its absence would make
        // getBooleanExtra return the true default.
        UserPrefs.goLoginWithoutAuth("https://h5.service.example/x");
        i = nextIntent();
        assertEquals(LoginActivityNew.class.getName(), i.getComponent().getClassName());
        assertEquals("https://h5.service.example/x", i.getStringExtra("url"));
        assertFalse(i.getBooleanExtra("doAuthorization", true));
        // Nothing beyond the five expected intents was started.
        assertNull(nextIntent());
    }

    /** The page's downloadReplenishment opens its bill's sheet; 保存 puts the rendered sheet in the album. */
    @Test
    public void replenishmentSheetIsSavedToTheAlbum() {
        Activity main = loginAsMerchant();
        // The bridge is built directly on the main activity, with no page behind it.
        new WebJsBridge(main).downloadReplenishment("RB001");
        Activity sheet = Screens.next(main);
        TextView no = sheet.findViewById(R.id.tv_info_no);
        // The sheet fills its bill number after loading, so the test waits for "RB001" before
        // rendering the screen text.
        Screens.until(() -> "RB001".equals(no.getText().toString()));
        assertTrue(Screens.show("replenishment-sheet", sheet).contains("矿泉水"));
        sheet.findViewById(R.id.tv_save).performClick();
        Screens.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("补货单已保存至相册", ShadowToast.getTextOfLatestToast());
        // Saving must write exactly one picture file larger than 1000 bytes into the app's
        // pictures folder. It must also insert a row under the external MediaStore images URI.
        File[] saved = sheet.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 1000);
        assertTrue(shadowOf(sheet.getContentResolver()).getInsertStatements().stream()
                .anyMatch(i -> i.getUri().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())));
    }

    /** saveImageToAlbum with an address that serves no picture tells that the download failed. */
    @Test
    public void imageThatIsNoPictureIsReportedAsFailed() {
        Activity main = loginAsMerchant();
        // The storage permission is granted first, so the failure can only come from the
        // downloaded content.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // HTML bytes are stored under a .png name. The download succeeds, but the body is no
        // picture, which is the case the toast reports.
        backend.files.put("page.png", "<html></html>".getBytes());
        new WebJsBridge(main).saveImageToAlbum("{\"imageUrl\":\"" + backend.url() + "files/page.png\"}");
        Screens.until(() -> "下载失败，请重试".equals(Screens.toast()));
        assertEquals("下载失败，请重试", Screens.toast());
    }

    /** sharePage, called on the WebView's bridge thread, fetches the thumbnail there and offers the targets; copying puts the link on the clipboard. */
    @Test
    public void sharedPageOffersItsTargetsAndCopiesTheLink() {
        Activity main = loginAsMerchant();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 PNG is served as the share thumbnail.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        backend.files.put("share.png", png.toByteArray());
        WebJsBridge js = new WebJsBridge(main);
        // sharePage runs on a separate thread, as a WebView bridge thread would call it, because
        // it downloads the thumbnail there. The test thread meanwhile waits for the dialog it
        // posts.
        new Thread(() -> js.sharePage("{\"title\":\"活动\",\"url\":\"https://h5.example/act\",\"imageUrl\":\"" + backend.url() + "files/share.png\",\"share\":\"1,2,3\"}")).start();
        Screens.until(() -> Screens.dialog() != null && Screens.dialog().isShowing());
        Dialog d = Screens.dialog();
        // The dialog's text must contain both the WeChat chat and the clipboard labels.
        assertTrue(Screens.show("share", d).containsAll(java.util.Arrays.asList(main.getString(R.string.lay_tv_wx_chat), main.getString(R.string.lay_tv_clipboard))));
        d.findViewById(R.id.tv_clipboard).performClick();
        ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://h5.example/act", cm.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying closes the share dialog.
        assertFalse(d.isShowing());
    }

    /** The mall mini-program's reply, handed to WXEntryActivity as the SDK does, opens the installment orders. */
    @Test
    public void miniProgramReplyOpensTheInstallmentOrders() {
        // Only create runs. onResp is then called directly, as the SDK would call it.
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        WXLaunchMiniProgram.Resp reply = new WXLaunchMiniProgram.Resp();
        // extMsg is the mini-program's JSON reply. A "from" of XHMD with open set to orderList
        // leads to the installment order list.
        reply.extMsg = "{\"from\":\"XHMD\",\"open\":\"orderList\"}";
        wx.onResp(reply);
        assertEquals(StagingOrderActivity.class.getName(), nextIntent().getComponent().getClassName());
        // The entry activity finishes after handing on the reply.
        assertTrue(wx.isFinishing());
    }
}
