package com.dravobex.guizhu.ui.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.ui.global.activity.MainActivity;
import com.dravobex.guizhu.utils.UserPrefs;

import org.junit.Test;

public class LoginTest extends AppTest {

    @Test
    public void passwordLoginStoresTheUserAndOpensTheMainScreen() {
        Activity next = loginAsMerchant();
        assertEquals(backend.tokens.keySet().iterator().next(), UserPrefs.getToken());
        assertEquals(PHONE, UserPrefs.getUserBean().getPhoneNum());
        assertTrue(String.valueOf(next), next instanceof MainActivity);
        Screens.show("main", next);
    }
}
