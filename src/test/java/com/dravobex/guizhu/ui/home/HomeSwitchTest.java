/*
 * Switches the merchant's role and then its group through the home's switch panel. It checks that
 * each choice reaches the backend user record. The group switch also starts HideMallMainActivity.
 */
package com.dravobex.guizhu.ui.home;

import static com.dravobex.guizhu.ui.home.HomeTest.*;
import static com.dravobex.guizhu.Screens.nextIntent;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.ui.global.activity.HideMallMainActivity;

import org.junit.Test;

public class HomeSwitchTest extends AppTest {

    /** Business home: switch role, then group, through the home's switch panel. */
    @Test
    public void switchRoleAndGroupFromTheHome() {
        Activity main = openHome();
        main.findViewById(R.id.iv_switch_role).performClick();
        Screens.settle();
        switchRow(main, 1, "店员");
        assertEquals("R2", user().get("roleId").getAsString());
        // The panel is opened again for the second switch; the two switchRow calls use row 1 for
        // the role and row 0 for the group.
        main.findViewById(R.id.iv_switch_role).performClick();
        Screens.settle();
        switchRow(main, 0, "示例二号店");
        assertEquals("G2", user().get("groupId").getAsString());
        // Only the group switch is expected to start a new main screen, so this is the first
        // intent read after the two switches.
        assertEquals(HideMallMainActivity.class.getName(), nextIntent().getComponent().getClassName());   // that shop hides the mall
    }
}
