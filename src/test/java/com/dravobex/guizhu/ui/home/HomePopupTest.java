/*
 * Checks two home dialogs in order. With the first notice's popup flag off, reopenHome() first
 * shows the save-money dialog, whose top image opens the subscription web page. After a further
 * wait a different dialog shows, and its image opens the promo page.
 */
package com.dravobex.guizhu.ui.home;

import static com.dravobex.guizhu.Screens.nextIntent;
import static com.dravobex.guizhu.ui.home.HomeTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.ui.webview.UrlConfig;

import org.junit.Test;

public class HomePopupTest extends AppTest {

    /** The save-money popup opens its subscription page, then the home popup opens its target. */
    @Test
    public void saveMoneyAndHomePopupsOpenTheirPages() {
        // With the notice popup turned off, the dialog reopenHome() waits for is the save-money
        // one.
        backend.arr("notices").get(0).getAsJsonObject().addProperty("popup", false);
        reopenHome();
        Dialog save = Screens.dialog();
        // Drops the intent left from opening the home, so the next read is the top image's.
        nextIntent();
        save.findViewById(R.id.iv_top).performClick();
        assertEquals(UrlConfig.saveMoneySubServiceUrl + "applyCode=SAVE1&applyName=省钱卡&showNavbar=0", nextIntent().getStringExtra("url"));
        // Idles 1100 ms so the home popup that follows the save-money dialog has time to appear.
        Screens.idle(1100);
        Dialog popup = Screens.dialog();
        // The reference check makes sure a second dialog came up rather than the save-money one
        // being read again.
        assertTrue(popup != save && popup.isShowing());
        popup.findViewById(R.id.iv_pop_img).performClick();
        assertEquals(backend.url() + "h5/promo", nextIntent().getStringExtra("url"));
    }
}
