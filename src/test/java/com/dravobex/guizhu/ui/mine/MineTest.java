/*
 * Tests the mine tab and provides helpers other tests use to reach it. tapTab clicks a tab by its
 * only text, openMine logs in and opens the mine tab, and openService waits for a service item to
 * arrive and returns the screen its row opens. The tests cover the profile, income and red dots
 * from the backend, the collection-setting dialog and the request keys. They also cover a refresh
 * after a role event when the stored permission has no selected entry, and the pages behind the
 * shortcuts and service rows.
 */
package com.dravobex.guizhu.ui.mine;

import static com.dravobex.guizhu.Screens.nextIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

import androidx.recyclerview.widget.RecyclerView;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.bean.UserBean;
import com.dravobex.guizhu.ui.mine.adapter.MineServiceAdapter;
import com.dravobex.guizhu.ui.mine.fragment.MineFragment;
import com.dravobex.guizhu.ui.webview.UrlConfig;
import com.dravobex.guizhu.ui.webview.activity.WebViewActivity;
import com.dravobex.guizhu.utils.PermissionHelper;
import com.dravobex.guizhu.utils.UserPrefs;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MineTest extends AppTest {

    /** Taps the main screen's tab labelled name (under Robolectric the tab indicators sit in the TabHost itself). */
    public static void tapTab(Activity main, String name) {
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // A child matches only when its texts are exactly the one label. Every matching child is
        // clicked; with no match nothing is clicked and no error is raised.
        for (int i = 0; i < tabs.getChildCount(); i++)
            if (Screens.texts(tabs.getChildAt(i)).equals(Collections.singletonList(name))) tabs.getChildAt(i).performClick();
        // Lets the work started by the click run before the caller inspects the tab.
        Screens.settle();
    }

    /** Logs in and opens the main screen's mine tab as a user would. */
    static Activity openMine() {
        Activity main = loginAsMerchant();
        tapTab(main, "我的");
        return main;
    }

    /** Logs in and taps the mine tab's service item (its icon: the items show no text); returns the screen it opens. */
    public static Activity openService(MineFragment.EmineServiceItem item) {
        Activity main = openMine();
        RecyclerView services = main.findViewById(R.id.rl_service);
        List<?> items = ((MineServiceAdapter) services.getAdapter()).getData();
        Screens.until(() -> items.contains(item));
        // The row's position is the item's index in the adapter's data, so the tap lands on that
        // item's row.
        Screens.tapRow(services, items.indexOf(item));
        return Screens.next(main);
    }

    @Test
    public void mineShowsProfileRoleAndIncomeFromTheServer() {
        Activity main = openMine();
        List<String> texts = Screens.show("mine", main);
        // The middle four digits of the phone number are shown as stars.
        assertEquals("138****0000", Screens.text(main, R.id.tv_login));
        assertEquals("店主", Screens.text(main, R.id.tv_role));
        assertTrue(texts.toString(), Screens.text(main, R.id.tv_group).endsWith("示例便利店"));
        // Income stays starred until the ck_income_show box is clicked.
        assertEquals("*****", Screens.text(main, R.id.month_revenue));
        main.findViewById(R.id.ck_income_show).performClick();
        assertEquals("42.50", Screens.text(main, R.id.month_revenue));
        assertEquals("142.50", Screens.text(main, R.id.total_revenue));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_stage_red_dot).getVisibility());   // FQ001 waits for confirmation
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_container_red_dot).getVisibility()); // FQ002 unpaid
        // the whitelist answer adds the installment-pay service, the owner's role the wallet and repair records
        RecyclerView services = main.findViewById(R.id.rl_service);
        assertEquals(9, services.getAdapter().getItemCount());
        // The merchant's collection setting is still to do: its dialog leads to the setting page
        Dialog revenue = Screens.dialog();
        // The collection-setting dialog is recognised by its tv_commit button, which other dialogs
        // may lack.
        assertTrue(revenue != null && revenue.isShowing() && revenue.findViewById(R.id.tv_commit) != null);
        while (nextIntent() != null) ;
        revenue.findViewById(R.id.tv_commit).performClick();
        // The setting URL carries the role name as a roleName parameter.
        assertEquals(UrlConfig.collectMoneySettingUrl + "&roleName=店主", nextIntent().getStringExtra("url"));
        List<String> keys = new ArrayList<>();
        for (JsonObject c : backend.calls) keys.add(c.get("key").getAsString());
        // Each request key only has to appear at least once; how many times it was called is not
        // checked.
        for (String k : new String[]{"account/busi/incomeList", "stageOrder/queryNoPay", "stageOrder/confirmOrderCount",
                "app/user/permission", "map:MS121942244687900672"})
            assertTrue(k + " in " + keys, keys.contains(k));
    }

    /** The home page's permission event refreshes the mine tab from the stored user even when its permission info has no selected entry. */
    @Test
    public void permissionEventWithoutASelectedEntryStillRefreshesTheTab() {
        Activity main = openMine();
        UserBean user = UserPrefs.getUserBean();
        // The selected entry is cleared and the shown name changed before the event. The tab can
        // then show 示例二店 only by reading the stored bean again.
        user.getPermissionInfo().setSelected(null);
        user.setMerchantShowName("示例二店");
        UserPrefs.saveUserBean(user);
        PermissionHelper.INSTANCE.postRoleEvent(1);
        Screens.settle();
        // The group label is the current_group string followed by the stored shop name.
        assertEquals(main.getString(R.string.current_group) + "示例二店", Screens.text(main, R.id.tv_group));
        assertEquals("店主", Screens.text(main, R.id.tv_role));
    }

        @Test
    public void mineShortcutsOpenTheirPages() {
        Activity main = openMine();
        // Drops an intent left from opening the tab, so the next read is the first shortcut's.
        nextIntent();
        // Each pair holds a shortcut's view id and the URL its WebViewActivity must receive.
        Object[][] shortcuts = {{R.id.layout_stock, UrlConfig.appOrderListUrl}, {R.id.layout_coupon, UrlConfig.mineCouponUrl},
                {R.id.layout_warranty, UrlConfig.warrantyOrdersUrl}, {R.id.layout_revenue, UrlConfig.containerIncomeUrl + "?incomeType=0"}};
        for (Object[] s : shortcuts) {
            main.findViewById((Integer) s[0]).performClick();
            Intent web = nextIntent();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(s[1], web.getStringExtra("url"));
        }
        RecyclerView services = main.findViewById(R.id.rl_service);
        // Lays the list out 1920 pixels tall so every row has a view holder;
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        Screens.layout(services, 1920);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < services.getAdapter().getItemCount(); i++) {
            services.findViewHolderForAdapterPosition(i).itemView.performClick();
            // A row may start several intents or none, so each one is drained. The test keeps its
            // url extra, or its data string for the tel: intent.
            for (Intent web = nextIntent(); web != null; web = nextIntent())
                opened.add(web.hasExtra("url") ? web.getStringExtra("url") : web.getDataString());
        }
        // Only inclusion is checked, so rows that open other pages do not fail the test.
        for (String url : new String[]{UrlConfig.feedbackUrl, UrlConfig.addressUrl, UrlConfig.invoiceUrl, UrlConfig.professionUrl,
                "tel:" + main.getString(R.string.mine_service_phone_number)})
            assertTrue(url + " in " + opened, opened.contains(url));
    }
}
