package com.dravobex.guizhu.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravobex.guizhu.AppStart;
import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.ui.global.activity.HironMainActivity;
import com.dravobex.guizhu.ui.home.state.HomeDialogHelper;
import com.dravobex.guizhu.ui.mine.MineTest;
import com.dravobex.guizhu.ui.staging.activity.StagingBillListActivity;
import com.dravobex.guizhu.ui.webview.UrlConfig;
import com.dravobex.guizhu.utils.PermissionHelper;
import com.dravobex.guizhu.utils.UserPrefs;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    /** Each test starts as a fresh process with the seeded backend: the app's static flags as a new process has them. */
    @Before
    public void freshProcess() throws Exception {
        int port = java.net.URI.create(backend.url()).getPort();
        backend.stop();
        backend = new Backend().start(port);
        HomeDialogHelper.bindingHinted = HomeDialogHelper.homePopupShown = HomeDialogHelper.bossDialogShown = false;
        Field role = PermissionHelper.class.getDeclaredField("role");
        role.setAccessible(true);
        role.set(null, -1);
        PermissionHelper.INSTANCE.setIsChecked(false);
        PermissionHelper.INSTANCE.resetRefreshTime();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Activity openHome() {
        Activity main = loginAsMerchant();
        MineTest.tapTab(main, "首页");
        return main;
    }

    /** Taps the view showing text (or its nearest clickable parent). */
    static void tap(View root, String text) {
        View v = AppStart.find(root, text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        Screens.settle();
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static int calls(String key) {
        int n = 0;
        synchronized (backend.calls) { for (JsonObject c : backend.calls) if (c.get("key").getAsString().equals(key)) n++; }
        return n;
    }

    static JsonObject user() {
        return backend.user(PHONE);
    }

    static int slides(Activity a) {
        ViewGroup banner = a.findViewById(R.id.banner);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        Screens.show("banner", banner);
        assertTrue(pager.getChildAt(0) instanceof SimpleDraweeView);
        return pager.getAdapter().getCount();
    }

    /** B1: sums, counters, menu grid, banner and equipment as the backend computes them; each request once. */
    @Test
    public void dashboardShowsSumsCountersMenuBannerAndEquipment() {
        Activity main = openHome();
        List<String> texts = Screens.show("home", main);
        assertEquals("42.50", text(main, R.id.tv_day_amount));
        assertEquals("50.50", text(main, R.id.tv_month_amount));
        assertEquals(count("sales", "status", "unpaid"), text(main, R.id.tv_bill_deal));
        assertEquals(count("sales", "status", "refund"), text(main, R.id.tv_refund));
        assertEquals(count("sales", "status", "abnormal"), text(main, R.id.tv_exception));
        assertEquals(count("devices", "fault", "true"), text(main, R.id.tv_device_exception));
        assertEquals("3", text(main, R.id.tv_device_count));
        assertEquals("1", text(main, R.id.tv_offline_device_count));
        assertTrue(texts.toString(), texts.contains("财务管理") && texts.contains("客服电话"));
        assertEquals(1, slides(main));
        for (String k : new String[]{"map:UCJH180986841169432576", "statistics/homeSum", "guizhu/config/baseData",
                "guizhu/config/appListV3", "guizhu/config/equipmentData", "app/user/v1/iotCardFeePop"})
            assertEquals(k, 1, calls(k));
    }

    /** B3: a counter opens its list at the H5 base plus the server's relative path. */
    @Test
    public void counterOpensItsList() {
        Activity main = openHome();
        next();
        main.findViewById(R.id.tv_bill_deal).performClick();
        assertEquals(UrlConfig.h5BaseUrl + "h5/order/unpaid", next().getStringExtra("url"));
        main.findViewById(R.id.tv_device_exception).performClick();
        assertEquals(UrlConfig.h5BaseUrl + "h5/device/error", next().getStringExtra("url"));
    }

    /** B4: the popup notice is shown and marked read; the marquee shows an unread notice. */
    @Test
    public void noticeIsShownAndMarkedRead() {
        UserPrefs.markHomeGuideShown();
        Activity main = openHome();
        Screens.until(() -> Screens.dialog() != null);
        Dialog d = Screens.dialog();
        assertTrue(Screens.show("notice", d).contains("系统升级通知"));
        assertEquals("本周六凌晨系统升级，期间暂停服务。", text(main, R.id.tv_ms));
        d.findViewById(R.id.tv_sure).performClick();
        Screens.until(() -> "1".equals(backend.arr("notices").get(0).getAsJsonObject().get("showOff").getAsString()));
        assertEquals("1", backend.arr("notices").get(0).getAsJsonObject().get("readStatus").getAsString());
    }

    /** B5: the save-money popup opens its subscription page, then the home popup opens its target. */
    @Test
    public void saveMoneyAndHomePopupsOpenTheirPages() {
        backend.arr("notices").get(0).getAsJsonObject().addProperty("popup", false);
        UserPrefs.markHomeGuideShown();
        openHome();
        Screens.until(() -> Screens.dialog() != null);
        Dialog save = Screens.dialog();
        next();
        save.findViewById(R.id.iv_top).performClick();
        assertEquals(UrlConfig.saveMoneySubServiceUrl + "applyCode=SAVE1&applyName=省钱卡&showNavbar=0", next().getStringExtra("url"));
        Screens.idle(1100);
        Dialog popup = Screens.dialog();
        assertTrue(popup != save && popup.isShowing());
        popup.findViewById(R.id.iv_pop_img).performClick();
        assertEquals(backend.url() + "h5/promo", next().getStringExtra("url"));
    }

    /** B6: the flow-card reminder names the bill month. */
    @Test
    public void flowCardReminderNamesTheBillMonth() {
        backend.db.getAsJsonObject("flowCard").addProperty("popType", 5);
        openHome();
        Screens.until(() -> Screens.dialog() != null);
        Dialog d = Screens.dialog();
        Screens.show("flowcard", d);
        assertEquals("您的流量卡将于2026年03月到期，请及时缴费", ((TextView) d.findViewById(R.id.tv_flow_content)).getText().toString());
    }

    /** B9: a web, a native and a mini-program menu item. */
    @Test
    public void menuItemsOpenWebNativeAndMiniProgram() {
        Activity main = openHome();
        next();
        View root = main.getWindow().getDecorView();
        tap(root, "柜中学院");
        assertEquals(backend.url() + "h5/college", next().getStringExtra("url"));
        tap(root, "分期账单");
        assertEquals(StagingBillListActivity.class.getName(), next().getComponent().getClassName());
        tap(root, "补货小程序");   // no WeChat on the device: the SDK is not reached, nothing opens
        assertEquals(null, next());
        assertTrue(ShadowToast.getTextOfLatestToast() == null || !ShadowToast.getTextOfLatestToast().contains("无访问权限"));
    }

    /** A7 (business home): switch role, then group, through the home's switch panel. */
    @Test
    public void switchRoleAndGroupFromTheHome() {
        Activity main = openHome();
        main.findViewById(R.id.iv_switch_role).performClick();
        Screens.settle();
        switchRow(main, 1, "店员");
        assertEquals("R2", user().get("roleId").getAsString());
        main.findViewById(R.id.iv_switch_role).performClick();
        Screens.settle();
        switchRow(main, 0, "示例二号店");
        assertEquals("G2", user().get("groupId").getAsString());
    }

    /** Taps row's switch icon in the home's panel, picks name in the dialog and confirms. */
    static void switchRow(Activity home, int row, String name) {
        RecyclerView rows = home.findViewById(R.id.rv_switch_group);
        Screens.show("switch", home);
        rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_switch).performClick();
        Dialog d = Screens.dialog();
        Screens.show("switch-dialog", d);
        tap(d.getWindow().getDecorView(), name);
        d.findViewById(R.id.tv_sure).performClick();
        Screens.settle();
    }

    /** C3: a write-off merchant's scan button opens the verification page. */
    @Test
    public void writeOffMerchantScanOpensVerification() {
        user().addProperty("groupId", "G2");
        user().addProperty("roleId", "R3");
        Activity main = loginAsMerchant();
        next();
        main.findViewById(R.id.iv_scan).performClick();
        assertEquals(UrlConfig.verificationUrl, next().getStringExtra("url"));
    }

    static Activity openHironHome() {
        user().addProperty("tenantId", "2");
        Activity hiron = loginAsMerchant();
        assertTrue(hiron instanceof HironMainActivity);
        Screens.settle();
        return hiron;
    }

    /** B2: the second tenant's home shows its banner and this month's stage bill. */
    @Test
    public void secondTenantHomeShowsBannerAndStageBill() {
        Activity hiron = openHironHome();
        Screens.show("hiron", hiron);
        assertEquals(1, slides(hiron));
        assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1 + "月应还", text(hiron, R.id.tv_repay_date));
        assertEquals("￥200.0", text(hiron, R.id.tv_repay_amount));
    }

    /** B7: the second tenant's service-phone item lists the server's numbers and dials one. */
    @Test
    public void secondTenantServicePhonesDial() {
        JsonObject group = backend.db.getAsJsonObject("appList").getAsJsonArray("kaKingKongList").get(0).getAsJsonObject();
        group.getAsJsonArray("groupList").add(new JsonParser().parse("{\"name\":\"客服电话\",\"image\":\"\",\"jumpType\":0,"
                + "\"jumpUrl\":\"ServicePhoneNum\",\"appletId\":\"\",\"appletType\":0,\"mustLoginFlag\":1,\"configAuth\":1}"));
        Activity hiron = openHironHome();
        next();
        tap(hiron.getWindow().getDecorView(), "客服电话");
        Dialog d = Screens.dialog();
        assertTrue(Screens.show("phones", d).contains("客服热线"));
        tap(d.getWindow().getDecorView(), "400-000-0001");
        assertEquals("tel:400-000-0001", next().getDataString());
    }

    /** A7 (second-tenant home): switch group through its switch panel. */
    @Test
    public void switchGroupFromTheSecondTenantHome() {
        Activity hiron = openHironHome();
        hiron.findViewById(R.id.iv_switch_role).performClick();
        Screens.settle();
        switchRow(hiron, 0, "示例二号店");
        assertEquals("G2", user().get("groupId").getAsString());
    }

    static String count(String list, String field, String value) {
        int n = 0;
        for (com.google.gson.JsonElement e : backend.arr(list)) if (e.getAsJsonObject().get(field).getAsString().equals(value)) n++;
        return "" + n;
    }
}
