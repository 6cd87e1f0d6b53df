package com.dravobex.guizhu.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.Screens;

import org.junit.Test;

public class HomeTest extends AppTest {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardShowsTheOrderCountersTheBackendComputes() {
        Activity main = loginAsMerchant();
        View tab = com.dravobex.guizhu.AppStart.find(main.getWindow().getDecorView(), "首页");
        while (!tab.hasOnClickListeners()) tab = (View) tab.getParent();
        tab.performClick();
        Screens.settle();
        Screens.show("home", main);
        assertEquals(count("sales", "status", "unpaid"), text(main, R.id.tv_bill_deal));
        assertEquals(count("sales", "status", "refund"), text(main, R.id.tv_refund));
        assertEquals(count("sales", "status", "abnormal"), text(main, R.id.tv_exception));
        assertEquals(count("devices", "fault", "true"), text(main, R.id.tv_device_exception));
        assertTrue(backend.calls.stream().anyMatch(c -> c.get("key").getAsString().equals("guizhu/config/baseData")));
    }

    static String count(String list, String field, String value) {
        int n = 0;
        for (com.google.gson.JsonElement e : backend.arr(list)) if (e.getAsJsonObject().get(field).getAsString().equals(value)) n++;
        return "" + n;
    }
}
