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

public class HomeListsTest extends AppTest {

    /** The counters' lists (B3) and the flow-card reminder (B6). Each test starts as a fresh process with the seeded backend: the app's static flags as a new process has them. */
    @Before
    public void freshProcess() throws Exception {
        JsonObject seed = new Backend().db;
        for (String k : seed.keySet()) backend.db.add(k, seed.get(k));
        backend.calls.clear();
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

}
