/*
 * Checks which main screen a launcher start opens for a logged-in merchant. The backend user's
 * `tenantId` and `groupId` fields are changed between restarts, and each restart reads the class
 * name of the screen the welcome screen starts.
 */
package com.dravobex.guizhu.ui.global;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.dormefen.comlib.utils.SPManager;
import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.ui.global.activity.HideMallMainActivity;
import com.dravobex.guizhu.ui.global.activity.HironMainActivity;
import com.dravobex.guizhu.ui.global.activity.MainActivity;
import com.dravobex.guizhu.utils.UserPrefs;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Shadows;

public class LoggedInStartTest extends AppTest {

    /** Logs in, then starts the app again from its launcher (as after a first start); returns the screen it opens. */
    static String restartAfterLogin() {
        // The agreement is stored as given and the first-open flag set before launching, so the
        // welcome screen starts with them in place. `Screens.idle(400)` gives its timers that much
        // clock before the started intent is read; the result is null if nothing was started.
        loginAsMerchant();
        SPManager.getDefaultManager().commitString("agree_protocol", "1");
        UserPrefs.setFirstOpen(true);
        Activity welcome = StartTest.launch();
        Screens.idle(400);
        Intent next = Shadows.shadowOf(welcome).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void tenantAndHideMallChooseTheMainScreen() {
        JsonObject u = backend.user(PHONE);
        assertEquals(MainActivity.class.getName(), restartAfterLogin());
        // `tenantId` "2" sends the start to the second tenant's main screen.
        u.addProperty("tenantId", "2");
        assertEquals(HironMainActivity.class.getName(), restartAfterLogin());
        u.addProperty("tenantId", "1");
        // `groupId` G2 with `tenantId` 1 opens the main screen without the mall. Setting G1
        // afterwards puts the user back on the first shop.
        u.addProperty("groupId", "G2");   // the merchant's second shop hides the mall
        assertEquals(HideMallMainActivity.class.getName(), restartAfterLogin());
        u.addProperty("groupId", "G1");
    }
}
