package com.dravobex.guizhu.ui.financial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.ui.financial.activity.FinancialManagerActivity;
import com.dravobex.guizhu.ui.mine.MineTest;
import com.dravobex.guizhu.ui.paycollect.activity.ApplyPayCollectActivity;
import com.dravobex.guizhu.ui.webview.activity.WebViewActivity;

import org.junit.Test;

public class FinancialManagerTest extends AppTest {

    /** The home's 财务管理 item, as the merchant taps it: the hub, its channels loaded. */
    public static Activity openHub() {
        Activity main = loginAsMerchant();
        MineTest.tapTab(main, "首页");
        Screens.tap(main.getWindow().getDecorView(), "财务管理");
        Activity fin = Screens.next(main);
        Screens.settle();
        return fin;
    }

    /** The hub lists the server's collection channels; the WeChat item opens the 收付通 application (not
     *  applied); each bill and service item opens its page. */
    @Test
    public void hubListsChannelsAndRoutesByTheirState() {
        Activity fin = openHub();
        assertTrue(String.valueOf(fin), fin instanceof FinancialManagerActivity);
        String shown = String.join(" | ", Screens.show("financial", fin));
        assertTrue(shown, shown.contains("钱包") && shown.contains("微信收付通") && shown.contains("支付宝直付通"));

        Screens.tap(fin.getWindow().getDecorView(), "微信收付通");
        assertEquals(ApplyPayCollectActivity.class.getName(), Screens.nextIntent().getComponent().getClassName());

        // The seeded owner's role holds each bill and service item's code: the item opens its page, no 权限不足.
        for (String item : new String[]{"平台补贴", "待结算账单", "退款账单", "流量卡", "平台服务费(包年)", "收款设置"}) {
            Screens.tap(fin.getWindow().getDecorView(), item);
            Intent web = Screens.nextIntent();
            assertEquals(item, WebViewActivity.class.getName(), web == null ? null : web.getComponent().getClassName());
        }
    }

}
