/*
 * Drives the home tab's menu grid against the test backend. It adds an item with a null jumpUrl to
 * the first group of kaKingKongList, opens the home, then taps four items by their labels. It
 * checks a web URL, a toast, a native screen's class and the WeChat SDK's log, in that order. Each
 * tap is followed by its own read, so the order of taps and reads must match.
 */
package com.dravobex.guizhu.ui.home;

import static com.dravobex.guizhu.Screens.nextIntent;
import static com.dravobex.guizhu.Screens.tap;
import static com.dravobex.guizhu.Screens.toast;
import static com.dravobex.guizhu.ui.home.HomeTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dravobex.guizhu.AppTest;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.Test;

public class HomeMenuTest extends AppTest {

    /** A web, a native and a mini-program menu item. */
    @Test
    public void menuItemsOpenWebNativeAndMiniProgram() {
        JsonObject soon = new JsonObject(); // an item with no jumpUrl yet
        soon.addProperty("name", "敬请上线");
        soon.add("jumpUrl", JsonNull.INSTANCE);
        soon.addProperty("configAuth", 1);
        // The seed is changed before openHome(), so the menu built from it already holds the new
        // item.
        backend.db.getAsJsonObject("appList").getAsJsonArray("kaKingKongList").get(0).getAsJsonObject().getAsJsonArray("groupList").add(soon);
        Activity main = openHome();
        // Discards the intent started while logging in and opening the home, so the next read
        // belongs to the first tap.
        nextIntent();
        View root = main.getWindow().getDecorView();
        tap(root, "柜中学院");
        assertEquals(backend.url() + "h5/college", nextIntent().getStringExtra("url"));
        tap(root, "敬请上线");
        assertEquals("敬请期待", toast());
        tap(root, "分期账单");
        assertEquals(com.dravobex.guizhu.ui.staging.activity.StagingBillListActivity.class.getName(), nextIntent().getComponent().getClassName());
        android.content.pm.PackageInfo wx = new android.content.pm.PackageInfo(); // WeChat on the device (another signer)
        wx.packageName = "com.tencent.mm";
        wx.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("00")};
        // Registering a package named com.tencent.mm makes WeChat look installed, so the
        // mini-program tap goes on to the SDK's request.
        org.robolectric.Shadows.shadowOf(main.getPackageManager()).installPackage(wx);
        tap(root, "补货小程序");   // the SDK gets the request and refuses the stand-in WeChat
        // This passes as soon as any line under the SDK's tag starts with sendReq, whatever the
        // SDK then does with the request.
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq")));
    }
}
