/*
 * Checks the two ways into a session shown here: password login through the shared helper, and an
 * auth code handed back by the register page's web bridge. Both assert what `UserPrefs` stores
 * against the backend's token map.
 */
package com.dravobex.guizhu.ui.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.ui.global.activity.LoginActivityNew;
import com.dravobex.guizhu.ui.global.activity.MainActivity;
import com.dravobex.guizhu.ui.webview.activity.WebViewActivity;
import com.dravobex.guizhu.utils.UserPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTest {

    @Test
    public void passwordLoginStoresTheUserAndOpensTheMainScreen() {
        Activity next = loginAsMerchant();
        // The first key of the backend's token map is taken as the issued token, which holds while
        // this login is the only one the backend has seen.
        assertEquals(backend.tokens.keySet().iterator().next(), UserPrefs.getToken());
        assertEquals(PHONE, UserPrefs.getUserBean().getPhoneNum());
        assertTrue(String.valueOf(next), next instanceof MainActivity);
        Screens.show("main", next);
    }

    /** The register / reset page hands back the auth code it got from the server (getCode) → logged in by it. */
    @Test
    public void registerPageCodeLogsIn() {
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        Activity web = Screens.next(login);
        assertTrue(String.valueOf(web), web instanceof WebViewActivity);
        // The backend maps `acA5` to the user's uid. The bridge then passes that code in the same
        // JSON shape the page would send, and the app exchanges it for a token.
        backend.authCodes.put("acA5", backend.user(PHONE).get("uid").getAsString());
        Screens.bridge(web).getCode("{\"code\":\"acA5\"}");
        untilLoggedIn();
        // The stored token must be one the backend issued.
        assertTrue(backend.tokens.containsKey(UserPrefs.getToken()));
        assertEquals(PHONE, UserPrefs.getPhone());
        assertTrue(Screens.next(login) instanceof MainActivity);
    }
}
