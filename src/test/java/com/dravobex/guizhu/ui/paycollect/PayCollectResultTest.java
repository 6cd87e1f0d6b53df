package com.dravobex.guizhu.ui.paycollect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.ui.paycollect.activity.PayCollectResultActivity;
import com.dravobex.guizhu.ui.paycollect.activity.PayCollectWxActivity;
import com.dravobex.guizhu.ui.paycollect.helper.PayCollectHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PayCollectResultTest extends AppTest {

    /** E8: a submitted WeChat application shows as under review, an Alipay rejection as failed. */
    @Test
    public void statusPageShowsTheServersApplicationState() {
        loginAsMerchant();
        backend.user(PHONE).add("wx", new com.google.gson.JsonParser().parse("{\"contractStatus\":\"1\"}"));
        backend.user(PHONE).add("zft", new com.google.gson.JsonParser().parse("{\"contractStatus\":\"3\"}"));
        PayCollectResultActivity wx = Robolectric.buildActivity(PayCollectResultActivity.class,
                new Intent().putExtra("channelId", "7").putExtra("payType", 0)).setup().get();
        Screens.settle();
        Screens.show("paycollect-status-wx", wx);
        assertEquals("审核中", ((TextView) wx.findViewById(R.id.tv_title)).getText().toString());

        PayCollectResultActivity ali = Robolectric.buildActivity(PayCollectResultActivity.class,
                new Intent().putExtra("channelId", "2").putExtra("payType", 1)).setup().get();
        Screens.settle();
        Screens.show("paycollect-status-zft", ali);
        assertEquals("审核失败", ((TextView) ali.findViewById(R.id.tv_title)).getText().toString());
        String paths = backend.calls.toString();
        assertTrue(paths.contains("payment/queryApplyStatus") && paths.contains("payment/merchant/zft/queryApplyStatus"));
    }

    /** E9: an opened 收付通 channel's state, tapped on the account-income screen, opens its settlement account page, the
     *  account unbound; binding asks the server and shows it in progress. */
    @Test
    public void settlementAccountBinds() {
        backend.user(PHONE).add("wx", new com.google.gson.JsonParser().parse("{\"contractStatus\":\"7\"}"));
        Activity main = loginAsMerchant();
        PayCollectHelper.INSTANCE.openAccountIncome(main);
        Screens.settle();
        Activity ways = Screens.next(main);
        ((ViewGroup) ways.findViewById(R.id.ll_container)).getChildAt(1).findViewById(R.id.tv_state).performClick();
        Activity wx = Screens.next(ways);
        assertTrue(String.valueOf(wx), wx instanceof PayCollectWxActivity);
        Screens.settle();
        assertEquals(android.view.View.VISIBLE, wx.findViewById(R.id.tv_go_bind).getVisibility());
        wx.findViewById(R.id.tv_go_bind).performClick();
        Screens.dialog().findViewById(R.id.tv_sure).performClick();
        Screens.settle();
        assertTrue(backend.user(PHONE).getAsJsonObject("wx").has("subMch"));
        assertEquals(android.view.View.GONE, wx.findViewById(R.id.tv_go_bind).getVisibility());
        assertEquals(android.view.View.VISIBLE, wx.findViewById(R.id.tv_bind_status_detail).getVisibility());
        Screens.show("paycollect-wx", wx);
    }
}
