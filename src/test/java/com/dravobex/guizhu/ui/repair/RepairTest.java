/*
 * Covers device repair from two sides: submitting an application, and listing existing ones. The
 * apply test starts from a web-bridge call, walks the apply form through the reason dialog, the
 * city picker and a photo, and then reads the last entry of the backend's "repairs" array. The
 * records test writes two entries owned by the user's uid into that same array before opening the
 * Mine service item. Both tests check the detail page only through its "url" extra, which is
 * UrlConfig.repairDetailUrl followed by the apply code.
 */
package com.dravobex.guizhu.ui.repair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.ui.webview.UrlConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dravobex.guizhu.ui.cityselect.activity.CitySelectActivity;
import com.dravobex.guizhu.ui.mine.MineTest;
import com.dravobex.guizhu.ui.mine.fragment.MineFragment;
import com.dravobex.guizhu.ui.repair.activity.RepairApplyActivity;
import com.dravobex.guizhu.ui.repair.activity.RepairRecordActivity;
import com.dravobex.guizhu.ui.scan.activity.TakePhotoActivity;
import com.dravobex.guizhu.ui.webview.WebJsBridge;
import com.google.gson.JsonObject;

public class RepairTest extends AppTest {

    /** A repair applied from the web page: fault, city, address, description, photo; the detail page of its code opens. */
    @Test
    public void repairApplicationReachesTheServerAndOpensItsDetail() {
        Activity main = loginAsMerchant();
        // Camera and storage are granted up front so the photo step isn't stopped by a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // openNewPage with the hzg/devicereport url and its deviceCode and siteName params starts
        // the apply screen. The started intent is then built into a live activity.
        new WebJsBridge(main).openNewPage("{\"url\":\"hzg/devicereport\",\"params\":{\"deviceCode\":\"D0001\",\"siteName\":\"一号店\"}}");
        Activity a = Robolectric.buildActivity(RepairApplyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        a.findViewById(R.id.tv_fault_reason).performClick();
        // The reason dialog holds two lists: rl_f for the first-level reason and rl_s for the
        // second. Row 1 then row 0 gives the pair checked later in the form's text.
        android.app.Dialog reasons = Screens.dialog(R.id.rl_f);
        Screens.tapRow(reasons.findViewById(R.id.rl_f), 1);
        Screens.tapRow(reasons.findViewById(R.id.rl_s), 0);
        a.findViewById(R.id.tv_device_address).performClick();
        // The address picker is started for a result, so its intent comes from the for-result
        // queue and the picker is built by hand.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        Activity cities = Robolectric.buildActivity(CitySelectActivity.class, pick).setup().get();
        // Province, city and district each fill only after the previous tap, so every list is
        // waited on until it has rows. Picking row 0 at each level gives the district code 110101
        // asserted below.
        for (int list : new int[]{R.id.rl_pro, R.id.rl_city, R.id.rl_district}) {
            RecyclerView rv = cities.findViewById(list);
            Screens.until(() -> rv.getAdapter().getItemCount() > 0);
            Screens.tapRow(rv, 0);
        }
        ((EditText) a.findViewById(R.id.ed_detail_address)).setText("示例路1号");
        ((EditText) a.findViewById(R.id.ed_des)).setText("门打不开");
        // Row 0 of the upload grid starts the photo capture that Screens.takePhoto completes.
        Screens.tapRow(a.findViewById(R.id.rv_upload), 0);
        Screens.takePhoto(a, TakePhotoActivity.class);
        assertTrue(Screens.show("repair-apply", a).containsAll(java.util.Arrays.asList("网络问题-设备离线", "北京市北京市东城区", "D0001")));
        a.findViewById(R.id.tv_commit_repair_apply).performClick();
        // The commit is asynchronous, so the test waits until the repairs array exists and has an
        // entry. The new record is taken as the last one.
        Screens.until(() -> backend.arr("repairs") != null && backend.arr("repairs").size() > 0);
        JsonObject r = backend.arr("repairs").get(backend.arr("repairs").size() - 1).getAsJsonObject();
        assertEquals("110101", r.get("districtCode").getAsString());
        // The pictures must point at backend /files/ urls, showing the photo was uploaded before
        // the record was sent.
        assertTrue(r.get("pictures").toString().contains("/files/"));
        Screens.settle();
        // A dialog follows the commit, and its sure button opens the detail page for the
        // server-assigned applyCode.
        Screens.dialog().findViewById(R.id.tv_sure).performClick();
        assertEquals(UrlConfig.repairDetailUrl + r.get("applyCode").getAsString(), Screens.nextIntent().getStringExtra("url"));
    }

    /** Mine's repair-records item (the role holds its code) lists the server's applications; a row opens its detail. */
    @Test
    public void repairRecordsListTheServersApplicationsByTab() {
        // Adds the repair-record code to role R1 so that Mine offers the RepairRecord item.
        backend.user(PHONE).getAsJsonObject("roles").getAsJsonArray("R1").add("device-repair-record");
        String uid = backend.user(PHONE).get("uid").getAsString();
        // Two applications owned by this uid, with statuses "1" and "2"; RA1 has the later
        // gmtCreate.
        backend.db.add("repairs", new com.google.gson.Gson().toJsonTree(java.util.Arrays.asList(
                java.util.Map.of("applyCode", "RA1", "deviceCode", "D0001", "address", "一号店", "firstReasonName", "设备故障", "secondReasonName", "无法开门",
                        "applicantName", "张三", "gmtCreate", "2026-01-02 10:00:00", "status", "1", "owner", uid),
                java.util.Map.of("applyCode", "RA2", "deviceCode", "D0003", "address", "三号店", "firstReasonName", "网络问题", "secondReasonName", "设备离线",
                        "applicantName", "张三", "gmtCreate", "2026-01-01 10:00:00", "status", "2", "owner", uid))));
        Activity a = MineTest.openService(MineFragment.EmineServiceItem.RepairRecord);
        assertTrue(String.valueOf(a), a instanceof RepairRecordActivity);
        Screens.settle();
        java.util.List<String> texts = Screens.show("repair-records", a);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("D0001", "设备故障-无法开门", "D0003", "网络问题-设备离线")));
        // The first fragment is taken as the list to tap. Row 1 opening RA2 means RA1, the later
        // gmtCreate, is listed above it.
        RecyclerView all = ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.rv_list);
        Screens.tapRow(all, 1);
        assertEquals(UrlConfig.repairDetailUrl + "RA2", Screens.next(a).getIntent().getStringExtra("url"));
    }
}
