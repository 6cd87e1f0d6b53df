/*
 * Checks that three tabs each load their configured url into a WebView with a WebJsBridge
 * registered as jsHZG: the main screen's mall and partner tabs and the stock shop's mall tab.
 * shownWebView finds the WebView inside the current tab content, so each tab is tapped before it
 * is read.
 */
package com.dravobex.guizhu.ui.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TabHost;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.ui.mine.MineTest;
import com.dravobex.guizhu.ui.global.activity.StockShopActivity;
import com.dravobex.guizhu.ui.webview.UrlConfig;
import com.dravobex.guizhu.ui.webview.WebJsBridge;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StockTest extends AppTest {

    static WebView shownWebView(Activity a) {
        // android.R.id.tabhost is the framework id of the TabHost, whose tab content view holds
        // the selected tab's page.
        TabHost tabs = a.findViewById(android.R.id.tabhost);
        return Screens.webView(tabs.getTabContentView());
    }

    @Test
    public void mallPartnerAndStockShopTabsLoadTheirPagesWithTheBridge() {
        Activity main = loginAsMerchant();
        MineTest.tapTab(main, "商城");   // Robolectric's TabHost shows no first tab by itself
        WebView mall = shownWebView(main);
        assertEquals(UrlConfig.appHomeUrl, shadowOf(mall).getLastLoadedUrl());
        assertTrue(shadowOf(mall).getJavascriptInterface("jsHZG") instanceof WebJsBridge);

        MineTest.tapTab(main, "合作伙伴");
        WebView partner = shownWebView(main);
        assertEquals(UrlConfig.partnerRecruitUrl, shadowOf(partner).getLastLoadedUrl());
        WebJsBridge js = (WebJsBridge) shadowOf(partner).getJavascriptInterface("jsHZG");
        // The partner bridge's token must equal the first token the fake backend holds, the one
        // issued at login.
        assertEquals(backend.tokens.keySet().iterator().next(), js.getToken());

        // The stock shop is built directly. Its mall tab must load appHomeBackUrl, not the main
        // screen's appHomeUrl.
        Activity stock = Robolectric.buildActivity(StockShopActivity.class).setup().get();
        MineTest.tapTab(stock, "商城");   // Robolectric's TabHost shows no first tab by itself
        WebView shop = shownWebView(stock);
        assertEquals(UrlConfig.appHomeBackUrl, shadowOf(shop).getLastLoadedUrl());
        assertTrue(shadowOf(shop).getJavascriptInterface("jsHZG") instanceof WebJsBridge);
    }
}
