/*
 * Drives an enterprise order from the order list through the business-licence screen. The first
 * seeded order is turned into an enterprise order with ID and face marked done, a licence photo is
 * taken, and the test waits for the licence OCR call. Tapping next must then set the order to 31,
 * store the company name and start a page whose url ends with FQ001's result path.
 */
package com.dravobex.guizhu.ui.staging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.ui.scan.activity.TakePhotoActivity;
import com.dravobex.guizhu.ui.staging.activity.StagingEnterpriseAuthActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h800dp-xhdpi")
public class StagingEnterpriseTest extends AppTest {

    /** An enterprise order (ID and face done): the licence photo read by OCR, the firm saved, on to balancePay's page. */
    @Test
    public void confirmingAnEnterpriseOrderSavesTheLicenceAndPays() {
        loginAsMerchant();
        JsonObject order = backend.arr("stageOrders").get(0).getAsJsonObject();
        // orderBodyType gets 2 and the three check flags get 1, the state under which the assert
        // below expects StagingEnterpriseAuthActivity to open.
        for (String k : new String[]{"orderBodyType", "idCardCheck", "faceCheck", "busiLicenseType"}) order.addProperty(k, k.equals("orderBodyType") ? 2 : 1);
        // StagingOrderTest's helper also grants the camera and storage permissions that the photo
        // step uses.
        StagingOrderTest.locatedAt(39.9, 116.4);
        Activity auth = StagingOrderTest.confirmFirstWaitingOrder();
        assertTrue(String.valueOf(auth), auth instanceof StagingEnterpriseAuthActivity);
        auth.findViewById(R.id.iv_take_photo).performClick();
        Screens.takePhoto(auth, TakePhotoActivity.class);
        Screens.until(() -> backend.calls.stream().anyMatch(c -> c.get("path").getAsString().endsWith("businessLicenseOcr")));
        // settle lets the OCR answer reach the views before Screens.show reads the registration
        // number from them.
        Screens.settle();
        assertTrue(Screens.show("staging-enterprise", auth).contains("91110101MA0000000X"));
        auth.findViewById(R.id.tv_next).performClick();
        // order is the backend fake's own object, so a squareStatus of 31 shows that the save was
        // handled.
        Screens.until(() -> order.get("squareStatus").getAsInt() == 31);
        assertEquals("示例便利店有限公司", order.get("companyName").getAsString());
        Screens.settle();
        Intent web = Screens.nextIntent();
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").endsWith("result?orderNo=FQ001"));
    }
}
