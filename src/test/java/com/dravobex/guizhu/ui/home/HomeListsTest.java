/*
 * Each test starts from `freshProcess()`. One test checks that the home counters open their lists
 * at the H5 base URL plus the server's path. The other checks that the flow-card reminder dialog
 * shows the bill month.
 */
package com.dravobex.guizhu.ui.home;

import static com.dravobex.guizhu.Screens.nextIntent;
import static com.dravobex.guizhu.ui.home.HomeTest.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.ui.webview.UrlConfig;

import org.junit.Before;
import org.junit.Test;

/** The counters' lists and the flow-card reminder. */
public class HomeListsTest extends AppTest {

    @Before
    public void fresh() throws Exception {
        // The reset runs before each test, so state left by an earlier test doesn't reach this
        // one.
        freshProcess();
    }

    /** A counter opens its list at the H5 base plus the server's relative path. */
    @Test
    public void counterOpensItsList() {
        Activity main = openHome();
        // Drops one intent started while the home opens, so each `nextIntent()` below returns the
        // counter's page.
        nextIntent();
        main.findViewById(R.id.tv_bill_deal).performClick();
        // The server sends only the relative path; the app puts the H5 base in front of it.
        assertEquals(UrlConfig.h5BaseUrl + "h5/order/unpaid", nextIntent().getStringExtra("url"));
        main.findViewById(R.id.tv_device_exception).performClick();
        assertEquals(UrlConfig.h5BaseUrl + "h5/device/error", nextIntent().getStringExtra("url"));
    }

    /** The flow-card reminder names the bill month. */
    @Test
    public void flowCardReminderNamesTheBillMonth() {
        // `popType` 5 on the backend's flow card is the case that shows the reminder when the home
        // opens.
        backend.db.getAsJsonObject("flowCard").addProperty("popType", 5);
        openHome();
        // The reminder shows only after the flow card request answers, so the test waits for a
        // dialog before reading it.
        Screens.until(() -> Screens.dialog() != null);
        Dialog d = Screens.dialog();
        Screens.show("flowcard", d);
        assertEquals("您的流量卡将于2026年03月到期，请及时缴费", ((TextView) d.findViewById(R.id.tv_flow_content)).getText().toString());
    }

}
