/*
 * Opens the second tenant's home and checks its single banner slide and the stage bill for the
 * current month. The expected month comes from the device clock.
 */
package com.dravobex.guizhu.ui.home;

import static com.dravobex.guizhu.Screens.text;
import static com.dravobex.guizhu.ui.home.HomeTest.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.Screens;

import org.junit.Test;

public class HironHomeTest extends AppTest {

    /** The second tenant's home shows its banner and this month's stage bill. */
    @Test
    public void secondTenantHomeShowsBannerAndStageBill() {
        Activity hiron = openHironHome();
        Screens.show("hiron", hiron);
        assertEquals(1, slides(hiron));
        // `Calendar.MONTH` counts from 0, and `+ 1` is added before the string is joined, so March
        // gives "3月应还".
        assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1 + "月应还", text(hiron, R.id.tv_repay_date));
        assertEquals("￥200.0", text(hiron, R.id.tv_repay_amount));
    }
}
