package com.dravobex.guizhu.ui.home;

import static com.dravobex.guizhu.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.ui.global.activity.HironMainActivity;
import com.dravobex.guizhu.ui.home.state.HomeDialogHelper;
import com.dravobex.guizhu.ui.mine.MineTest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import backend.Backend;

import static com.dravobex.guizhu.Screens.tap;

public class HomeTest extends AppTest {

    /** For a class of several tests: the seeded backend and the app's static flags as a new process has them. */
    static void freshProcess() {
        JsonObject seed = new Backend().db;
        for (String k : seed.keySet()) backend.db.add(k, seed.get(k));
        backend.calls.clear();
        HomeDialogHelper.bindingHinted = HomeDialogHelper.homePopupShown = HomeDialogHelper.bossDialogShown = false;
    }

    static Activity openHome() {
        Activity main = loginAsMerchant();
        MineTest.tapTab(main, "首页");
        return main;
    }

    static int calls(String key) {
        int n = 0;
        for (JsonObject c : backend.calls) if (c.get("key").getAsString().equals(key)) n++;
        return n;
    }

    static JsonObject user() {
        return backend.user(PHONE);
    }

    /** The banner's slides that show (the app's own image views). */
    static int slides(Activity a) {
        View banner = a.findViewById(R.id.banner);
        Screens.show("banner", banner);
        return Screens.views(banner, v -> v instanceof SimpleDraweeView && v.isShown()).size();
    }

    /** Sums, counters, menu grid, banner and equipment as the backend computes them; each request once. */
    @Test
    public void dashboardShowsSumsCountersMenuBannerAndEquipment() {
        for (String n : new String[]{"补货单", "新品申请"}) { // the fast-access cells that show the waitBill badges
            JsonObject cell = new JsonObject();
            cell.addProperty("name", n);
            backend.db.getAsJsonObject("appList").getAsJsonArray("highFrequencyAreaList").add(cell);
        }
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
        for (String[] b : new String[][]{{"补货单", "3"}, {"新品申请", "1"}})
            assertEquals(b[0], b[1], ((TextView) ((View) Screens.find(main.getWindow().getDecorView(), b[0]).getParent())
                    .findViewById(R.id.tv_replenish)).getText().toString());
        for (String k : new String[]{"map:UCJH180986841169432576", "statistics/homeSum", "guizhu/config/baseData",
                "guizhu/config/appListV3", "guizhu/config/equipmentData", "app/user/v1/iotCardFeePop", "replenish/v1/stat/waitBill"})
            assertEquals(k, 1, calls(k));
    }

    static String count(String list, String field, String value) {
        int n = 0;
        for (com.google.gson.JsonElement e : backend.arr(list)) if (e.getAsJsonObject().get(field).getAsString().equals(value)) n++;
        return "" + n;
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

    static Activity openHironHome() {
        user().addProperty("tenantId", "2");
        Activity hiron = loginAsMerchant();
        assertTrue(hiron instanceof HironMainActivity);
        MineTest.tapTab(hiron, "首页"); // Robolectric's TabHost selects no tab on addTab
        Screens.settle();
        return hiron;
    }

    /** Opens the home, lets the update check (1 s after start) finish, then leaves and re-enters the home tab: the
     *  home asks for its notices and popups when it resumes after that check. */
    static Activity reopenHome() {
        com.dravobex.guizhu.utils.UserPrefs.markHomeGuideShown();
        Activity main = openHome();
        Screens.idle(1000);
        MineTest.tapTab(main, "我的");
        MineTest.tapTab(main, "首页");
        Screens.until(() -> Screens.dialog() != null && Screens.dialog().isShowing());
        return main;
    }
}
