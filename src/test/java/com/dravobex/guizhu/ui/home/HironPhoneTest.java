/*
 * Adds the 客服电话 entry to the second tenant's menu, opens its home, and follows the phone list
 * dialog to a dial intent for the number tapped.
 */
package com.dravobex.guizhu.ui.home;

import static com.dravobex.guizhu.Screens.nextIntent;
import static com.dravobex.guizhu.Screens.tap;
import static com.dravobex.guizhu.ui.home.HomeTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.Screens;

import org.junit.Test;

public class HironPhoneTest extends AppTest {

    /** The second tenant's service-phone item lists the server's numbers and dials one. */
    @Test
    public void secondTenantServicePhonesDial() {
        // The second entry of `highFrequencyAreaList` is added to the first `groupList` of
        // `kaKingKongList`. This has to happen before the home is opened, because the menu is
        // built from this data.
        backend.db.getAsJsonObject("appList").getAsJsonArray("kaKingKongList").get(0).getAsJsonObject().getAsJsonArray("groupList")
                .add(backend.db.getAsJsonObject("appList").getAsJsonArray("highFrequencyAreaList").get(1)); // the tenant's menu holds 客服电话
        Activity hiron = openHironHome();
        // Drops one intent started while the home opens, so the dial intent read below is the
        // tap's.
        nextIntent();
        tap(hiron.getWindow().getDecorView(), "客服电话");
        Screens.settle();
        Dialog d = Screens.dialog();
        assertTrue(Screens.show("phones", d).contains("客服热线"));
        tap(d.getWindow().getDecorView(), "400-000-0001");
        // The dial intent's data is the number with the `tel:` scheme.
        assertEquals("tel:400-000-0001", nextIntent().getDataString());
    }
}
