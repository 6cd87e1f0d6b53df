/*
 * From the second tenant's home the switch panel is opened and the first row, 示例二号店, is chosen;
 * the backend user's `groupId` must become G2.
 */
package com.dravobex.guizhu.ui.home;

import static com.dravobex.guizhu.ui.home.HomeTest.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.Screens;

import org.junit.Test;

public class HironSwitchTest extends AppTest {

    /** Second-tenant home: switch group through its switch panel. */
    @Test
    public void switchGroupFromTheSecondTenantHome() {
        Activity hiron = openHironHome();
        hiron.findViewById(R.id.iv_switch_role).performClick();
        Screens.settle();
        // Row 0 of the panel is expected to read 示例二号店.
        switchRow(hiron, 0, "示例二号店");
        assertEquals("G2", user().get("groupId").getAsString());
    }
}
