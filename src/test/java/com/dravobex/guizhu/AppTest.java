package com.dravobex.guizhu;

import android.app.Activity;
import android.widget.EditText;

import com.dravobex.guizhu.ui.global.activity.LoginActivityNew;
import com.dravobex.guizhu.utils.UserPrefs;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

/**
 * Base of the app's tests: a fresh backend stand-in for each test class, with the setting pointed at it. Its port stays
 * the same for the whole run: the app reads some hosts once per process (UrlConfig.h5BaseUrl).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    public static final String PHONE = "13800000000", PASSWORD = "abc123";
    protected static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        String setting = System.getProperty("guizhu.server");
        backend = new Backend().start(setting == null ? 0 : java.net.URI.create(setting).getPort());
        System.setProperty("guizhu.server", backend.url());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** Logs in on the login screen as a merchant would; returns the screen that follows. */
    protected static Activity login(String phone, String password) {
        return login(Robolectric.buildActivity(LoginActivityNew.class).setup().get(), phone, password);
    }

    /** Logs in on this login screen; returns the screen that follows. */
    protected static Activity login(Activity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.ed_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.ed_password)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        untilLoggedIn();
        return Screens.next(login);
    }

    /** Waits until the app holds a token. */
    protected static void untilLoggedIn() {
        for (int i = 0; i < 20 && UserPrefs.getToken().isEmpty(); i++) Screens.settle();
    }

    protected static Activity loginAsMerchant() {
        return login(PHONE, PASSWORD);
    }
}
