package com.dravobex.guizhu.ui.financial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.ui.financial.activity.FinancialManagerActivity;
import com.dravobex.guizhu.ui.paycollect.activity.ApplyPayCollectActivity;
import com.dravobex.guizhu.ui.wallet.activity.OpenAccountPersonalActivity;

import com.dravobex.guizhu.ui.webview.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;

public class FinancialManagerTest extends AppTest {

    /** E11: the hub lists the server's collection channels; the wallet item opens personal account opening (openFlag 0),
     *  the WeChat item opens the 收付通 application (not applied). */
    @Test
    public void hubListsChannelsAndRoutesByTheirState() {
        loginAsMerchant();
        FinancialManagerActivity fin = Robolectric.buildActivity(FinancialManagerActivity.class,
                new Intent().putExtra("financialManagement", 0)).setup().get();
        Screens.settle();
        String shown = String.join(" | ", Screens.show("financial", fin));
        assertTrue(shown, shown.contains("钱包") && shown.contains("微信收付通") && shown.contains("支付宝直付通"));

        int before = backend.calls.size();
        click(fin.getWindow().getDecorView(), "钱包");
        Screens.settle();
        assertTrue(backend.calls.subList(before, backend.calls.size()).toString().contains("account/merchant/info"));
        Intent next = shadowOf(fin).getNextStartedActivity();
        assertEquals(OpenAccountPersonalActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("businessType", -9));

        click(fin.getWindow().getDecorView(), "微信收付通");
        next = shadowOf(fin).getNextStartedActivity();
        assertEquals(ApplyPayCollectActivity.class.getName(), next.getComponent().getClassName());

        // The seeded owner's role holds each bill and service item's code: the item opens its page, no 权限不足.
        for (String item : new String[]{"平台补贴", "待结算账单", "退款账单", "流量卡", "平台服务费(包年)", "收款设置"}) {
            click(fin.getWindow().getDecorView(), item);
            Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(item, WebViewActivity.class.getName(), web == null ? null : web.getComponent().getClassName());
        }
    }

    /** Clicks the row that shows text, as a finger on it would. */
    public static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    public static View find(View v, String text) {
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }
}
