/*
 * Checks the account-income entry and the three channels it lists. openWays is shared with
 * PayCollectResultTest: it calls PayCollectHelper directly with the main activity and returns the
 * screen started from it. Each apply button's target is read from the started-intent queue instead
 * of being launched, so the class and extras are checked without building those screens.
 */
package com.dravobex.guizhu.ui.paycollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.ui.alipaycollect.activity.ALiPayCollectActivity;
import com.dravobex.guizhu.ui.paycollect.activity.ApplyPayCollectActivity;
import com.dravobex.guizhu.ui.paycollect.activity.PayCollectWaysActivity;
import com.dravobex.guizhu.ui.paycollect.helper.PayCollectHelper;
import com.dravobex.guizhu.ui.wallet.activity.OpenAccountPersonalActivity;

import org.junit.Test;

public class PayCollectWaysTest extends AppTest {

    /** The account-income entry (PayCollectHelper) opened from main: the ways screen. */
    static Activity openWays(Activity main) {
        PayCollectHelper.INSTANCE.openAccountIncome(main);
        Screens.settle();
        // The ways screen is taken from main's queue because the helper starts it from that
        // activity.
        return Screens.next(main);
    }

    /** The account-income entry asks the server for the channels and lists them; each channel's apply
     *  button opens its own application (wallet: by the merchant's openFlag). */
    @Test
    public void channelsListedAndEachOpensItsApplication() {
        Activity ways = openWays(loginAsMerchant());
        assertTrue(String.valueOf(ways), ways instanceof PayCollectWaysActivity);
        String shown = String.join(" | ", Screens.show("paycollect-ways", ways));
        assertTrue(shown, shown.contains("钱包") && shown.contains("微信收付通") && shown.contains("支付宝直付通"));
        ViewGroup rows = ways.findViewById(R.id.ll_container);
        // There are exactly three rows: wallet at 0, WeChat at 1 and Alipay at 2. The taps below
        // depend on this order.
        assertEquals(3, rows.getChildCount());

        rows.getChildAt(1).findViewById(R.id.tv_apply).performClick();
        Intent next = Screens.nextIntent();
        assertEquals(ApplyPayCollectActivity.class.getName(), next.getComponent().getClassName());
        // The WeChat application carries channelId as the string "7"; getStringExtra returns null
        // if it is sent as another type.
        assertEquals("7", next.getStringExtra("channelId"));
        rows.getChildAt(2).findViewById(R.id.tv_apply).performClick();
        next = Screens.nextIntent();
        assertEquals(ALiPayCollectActivity.class.getName(), next.getComponent().getClassName());
        rows.getChildAt(0).findViewById(R.id.tv_apply).performClick();
        // Unlike the other rows, the wallet row is settled before its intent is read, since the
        // screen it opens is decided from the merchant's openFlag.
        Screens.settle();
        next = Screens.nextIntent();
        assertEquals(OpenAccountPersonalActivity.class.getName(), next.getComponent().getClassName());
    }
}
