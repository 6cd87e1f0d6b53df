/*
 * Follows the wish form from the home banner's first clickable slide to the server. It checks the
 * city and phone validation toasts on the way, runs the city picker as a started-for-result
 * screen, and reads the wish the backend stored. The picker's result is carried back into the form
 * by hand, so the picker must finish before `receiveResult` is called.
 */
package com.dravobex.guizhu.ui.coop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.ui.coop.activity.CorporationActivity;
import com.dravobex.guizhu.ui.coop.activity.CorporationCitySelectActivity;
import com.dravobex.guizhu.ui.mine.MineTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CorporationTest extends AppTest {

    /** The home banner's 成为老板 slide opens the wish form; name, phone and cities reach the server. */
    @Test
    public void wishWithNamePhoneAndCitiesReachesTheServer() {
        Activity main = loginAsMerchant();
        MineTest.tapTab(main, "首页");
        View banner = main.findViewById(R.id.banner);
        Screens.show("coop-banner", banner);
        // The first view in the banner with a click listener is taken as the 成为老板 slide;
        // reordering the slides would open another page.
        Screens.views(banner, View::hasOnClickListeners).get(0).performClick();
        Activity corp = Screens.next(main);
        assertTrue(String.valueOf(corp), corp instanceof CorporationActivity);
        corp.findViewById(R.id.tv_commit).performClick();
        // A commit without a city stops at the toast, before the name or phone are looked at.
        assertEquals("请选择城市", Screens.toast());

        corp.findViewById(R.id.tv_city).performClick();
        // Robolectric doesn't start the requested activity. The test therefore builds the picker
        // from the captured intent and later hands its result back to the form itself.
        Intent pick = shadowOf(corp).getNextStartedActivityForResult().intent;
        Activity cities = Robolectric.buildActivity(CorporationCitySelectActivity.class, pick).setup().get();
        Screens.settle();
        assertTrue(Screens.show("coop-provinces", cities).contains("广东省"));
        Screens.tapRow(cities.findViewById(R.id.rl_pro), 2);   // 广东省
        assertTrue(Screens.show("coop-cities", cities).contains("深圳市"));
        Screens.tapRow(cities.findViewById(R.id.rl_city), 1);  // 深圳市
        // Going back finishes the picker with its result, which is read from its shadow on the
        // next line.
        cities.onBackPressed();
        shadowOf(corp).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("深圳市", Screens.text(corp, R.id.tv_city));

        ((EditText) corp.findViewById(R.id.et_name)).setText("李四");
        ((EditText) corp.findViewById(R.id.et_phone)).setText("1390000");
        corp.findViewById(R.id.tv_commit).performClick();
        // A seven-digit number fails the phone check, so nothing reaches the backend yet.
        assertEquals("请输入正确的手机号", Screens.toast());
        ((EditText) corp.findViewById(R.id.et_phone)).setText("13900000000");
        corp.findViewById(R.id.tv_commit).performClick();
        Screens.settle();
        Dialog done = Screens.dialog();
        assertTrue(Screens.show("coop-done", done).contains("我们己经收到您的意问，稍后将会有专人联系您！"));

        // The backend keeps each wish in the `wishes` array; only one is sent in this test, so it
        // is element 0.
        JsonObject wish = backend.arr("wishes").get(0).getAsJsonObject();
        assertEquals("李四", wish.get("contactName").getAsString());
        assertEquals("13900000000", wish.get("contactPhone").getAsString());
        JsonObject city = wish.getAsJsonArray("cityList").get(0).getAsJsonObject();
        // 440000 and 440300 are the codes stored for the 广东省 and 深圳市 rows tapped above.
        assertEquals("440000", city.get("provinceCode").getAsString());
        assertEquals("440300", city.get("cityCode").getAsString());
        done.findViewById(R.id.tv_sure).performClick();
        // Confirming the done dialog closes the form.
        assertTrue(corp.isFinishing());
    }
}
