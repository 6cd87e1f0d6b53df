package com.dravobex.guizhu.ui.repair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.ui.webview.UrlConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RepairTest extends AppTest {

    /** Taps row pos of a list, laying it out first as the screen would. */
    public static void tapRow(RecyclerView rv, int pos) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        Screens.settle();
    }

    @Test
    public void repairRecordsListTheServersApplicationsByTab() {
        loginAsMerchant();
        String uid = backend.user(PHONE).get("uid").getAsString();
        backend.db.add("repairs", new com.google.gson.Gson().toJsonTree(java.util.Arrays.asList(
                java.util.Map.of("applyCode", "RA1", "deviceCode", "D0001", "address", "一号店", "firstReasonName", "设备故障", "secondReasonName", "无法开门",
                        "applicantName", "张三", "gmtCreate", "2026-01-02 10:00:00", "status", "1", "owner", uid),
                java.util.Map.of("applyCode", "RA2", "deviceCode", "D0003", "address", "三号店", "firstReasonName", "网络问题", "secondReasonName", "设备离线",
                        "applicantName", "张三", "gmtCreate", "2026-01-01 10:00:00", "status", "2", "owner", uid))));
        Activity a = Robolectric.buildActivity(com.dravobex.guizhu.ui.repair.activity.RepairRecordActivity.class).setup().get();
        Screens.settle();
        java.util.List<String> texts = Screens.show("repair-records", a);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("D0001", "设备故障-无法开门", "D0003", "网络问题-设备离线")));
        RecyclerView all = ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.rv_list);
        tapRow(all, 1);
        assertEquals(UrlConfig.repairDetailUrl + "RA2", Screens.next(a).getIntent().getStringExtra("url"));
    }
}
