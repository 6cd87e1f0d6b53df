/*
 * Drives the WeChat and Alipay application-status screens end to end against the backend. Each
 * test first seeds the signed-in merchant's channel record ("wx" or "zft") with a contractStatus.
 * It then opens the ways list through PayCollectWaysTest.openWays, taps a row's state, and checks
 * which screen opens and what it shows. The seeded JSON decides which screen and state appear, so
 * it must be added before the ways screen loads. Afterwards the backend's recorded calls and
 * stored user record show which endpoints were hit and what a bind changed.
 */
package com.dravobex.guizhu.ui.paycollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.ui.paycollect.activity.PayCollectResultActivity;
import com.dravobex.guizhu.ui.paycollect.activity.PayCollectWxActivity;

import org.junit.Test;

public class PayCollectResultTest extends AppTest {

    /** From the ways screen, each channel's state opens its application's status: the WeChat one refused with
     *  the audit's reasons, the Alipay one under review. */
    @Test
    public void statusPageShowsTheServersApplicationState() {
        Activity main = loginAsMerchant();
        // The wx record holds status "3" and one audit detail, and the assertion below looks for
        // those same field and reason strings, so changing either one changes what the check
        // searches for.
        backend.user(PHONE).add("wx", new com.google.gson.JsonParser().parse(   // the audit's outcome, as the server decides it
                "{\"contractStatus\":\"3\",\"auditDetailList\":[{\"paramName\":\"身份证人像面\",\"rejectReason\":\"照片模糊\"}]}"));
        backend.user(PHONE).add("zft", new com.google.gson.JsonParser().parse("{\"contractStatus\":\"1\"}"));
        Activity ways = PayCollectWaysTest.openWays(main);
        ViewGroup rows = ways.findViewById(R.id.ll_container);
        // Row 1 is WeChat and row 2 is Alipay, the order the ways screen lists them in. Tapping
        // tv_state, not tv_apply, opens the status page.
        rows.getChildAt(1).findViewById(R.id.tv_state).performClick();
        Activity wx = Screens.next(ways);
        assertTrue(String.valueOf(wx), wx instanceof PayCollectResultActivity);
        Screens.settle();
        assertTrue(Screens.show("paycollect-status-wx", wx).containsAll(java.util.Arrays.asList("审核失败", "身份证人像面", "照片模糊")));

        rows.getChildAt(2).findViewById(R.id.tv_state).performClick();
        Activity ali = Screens.next(ways);
        // payType 1 marks the Alipay status screen; the -1 default makes a missing extra fail the
        // check.
        assertEquals(1, ali.getIntent().getIntExtra("payType", -1));
        Screens.settle();
        Screens.show("paycollect-status-zft", ali);
        assertEquals("审核中", Screens.text(ali, R.id.tv_title));
        String paths = backend.calls.toString();
        // Both channel-specific status endpoints must appear among the calls, so each page queried
        // its own.
        assertTrue(paths.contains("payment/queryApplyStatus") && paths.contains("payment/merchant/zft/queryApplyStatus"));
    }

    /** An opened 收付通 channel's state, tapped on the account-income screen, opens its settlement account page, the
     *  account unbound; binding asks the server and shows it in progress. */
    @Test
    public void settlementAccountBinds() {
        // With contractStatus "7", the WeChat state tap opens PayCollectWxActivity instead of the
        // result page, as asserted below.
        backend.user(PHONE).add("wx", new com.google.gson.JsonParser().parse("{\"contractStatus\":\"7\"}"));
        Activity ways = PayCollectWaysTest.openWays(loginAsMerchant());
        ((ViewGroup) ways.findViewById(R.id.ll_container)).getChildAt(1).findViewById(R.id.tv_state).performClick();
        Activity wx = Screens.next(ways);
        assertTrue(String.valueOf(wx), wx instanceof PayCollectWxActivity);
        Screens.settle();
        assertEquals(android.view.View.VISIBLE, wx.findViewById(R.id.tv_go_bind).getVisibility());
        wx.findViewById(R.id.tv_go_bind).performClick();
        // Binding passes through a confirmation dialog; its sure button sends the request.
        Screens.dialog().findViewById(R.id.tv_sure).performClick();
        Screens.settle();
        // After the bind, the server record gains subMch and the page swaps the bind button for
        // the status detail.
        assertTrue(backend.user(PHONE).getAsJsonObject("wx").has("subMch"));
        assertEquals(android.view.View.GONE, wx.findViewById(R.id.tv_go_bind).getVisibility());
        assertEquals(android.view.View.VISIBLE, wx.findViewById(R.id.tv_bind_status_detail).getVisibility());
        Screens.show("paycollect-wx", wx);
    }
}
