/*
 * Starts the app from its launcher intent and walks the first-start path: the privacy dialog, the
 * guide, then the login screen. `launch` and `throughPrivacyAndGuide` are shared with other tests.
 * Declining the privacy dialog ends the app with no next screen.
 */
package com.dravobex.guizhu.ui.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.ui.global.activity.GuideActivity;
import com.dravobex.guizhu.ui.global.activity.LoginActivityNew;
import com.dravobex.guizhu.ui.global.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;


public class StartTest extends AppTest {

    /**
     * The intent carries `ACTION_MAIN` with the launcher category and names the welcome screen
     * explicitly, as the launcher would. `setup()` runs the activity through create, start and
     * resume before it is returned.
     */
    public static Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.dravobex.guizhu", WelcomeActivity.class.getName());
        return Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
    }

    /** A first start from the launcher: the privacy dialog agreed, the guide skipped; returns the login screen. */
    public static Activity throughPrivacyAndGuide() {
        Activity welcome = launch();
        // On a first start the privacy dialog is already showing once `setup()` returns; a null
        // here fails the assertion below.
        Dialog privacy = Screens.dialog();
        assertNotNull("privacy dialog", privacy);
        Screens.show("start-1-privacy", privacy);
        privacy.findViewById(R.id.tv_sure).performClick();
        // Agreeing leads to the guide only after some clock has run, so the test moves it on 400
        // ms before asking for the next screen.
        Screens.idle(400);
        Activity guide = Screens.next(welcome);
        assertTrue(guide instanceof GuideActivity);
        Screens.show("start-2-guide", guide);
        guide.findViewById(R.id.tv_skip).performClick();
        // Skipping the guide needs only pending work to run, with no added time.
        Screens.idle(0);
        Activity login = Screens.next(guide);
        Screens.show("start-3-login", login);
        return login;
    }

    @Test
    public void firstStartGoesThroughPrivacyAndGuideToLogin() {
        assertTrue(throughPrivacyAndGuide() instanceof LoginActivityNew);
    }

    @Test
    public void disagreeClosesTheApp() {
        Activity welcome = launch();
        // The test takes the dialog from `Screens.dialog()` without a null check, so a missing
        // privacy dialog fails here with an exception.
        Screens.dialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(welcome.isFinishing());
        assertEquals(null, Screens.next(welcome));
    }
}
