/*
 * Makes the logged-in user a write-off merchant in group G2 with role R3 and keeps that org's mall
 * tab. It then checks that the home's scan button opens verificationUrl.
 */
package com.dravobex.guizhu.ui.home;

import static com.dravobex.guizhu.Screens.nextIntent;
import static com.dravobex.guizhu.ui.home.HomeTest.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.ui.webview.UrlConfig;

import org.junit.Test;

public class WriteOffScanTest extends AppTest {

    /** A write-off merchant's scan button opens the verification page. */
    @Test
    public void writeOffMerchantScanOpensVerification() {
        // The user record is changed before openHome(), so the login and home are built from the
        // new group and role.
        user().addProperty("groupId", "G2");
        user().addProperty("roleId", "R3");
        user().getAsJsonArray("orgs").get(1).getAsJsonObject().addProperty("hideMallTab", false);   // the main screen with the write-off scan
        Activity main = openHome();
        // Drops the intent started while opening the home, so the next read is the scan button's.
        nextIntent();
        main.findViewById(R.id.iv_scan).performClick();
        assertEquals(UrlConfig.verificationUrl, nextIntent().getStringExtra("url"));
    }
}
