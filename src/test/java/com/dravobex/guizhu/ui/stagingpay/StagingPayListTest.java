package com.dravobex.guizhu.ui.stagingpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.ui.stagingpay.activity.StagingPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StagingPayListTest extends AppTest {

    /** G1: the installment payments of the merchant, per status tab, as the backend holds them. */
    @Test
    public void tabsListTheInstallmentPayments() {
        loginAsMerchant();
        StagingPayActivity a = Robolectric.buildActivity(StagingPayActivity.class).setup().get();
        Screens.idle(0);
        ViewPager pager = a.findViewById(R.id.viewpager);
        int[] expected = {1, 0, 1, 0, 0};   // the seed's P001 has status 1
        for (int tab = 0; tab < expected.length; tab++) {
            pager.setCurrentItem(tab, false);
            View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
            RecyclerView rv = page.findViewById(R.id.rv_list);
            int want = expected[tab];
            Screens.until(() -> rv.getAdapter().getItemCount() == want);
            assertEquals("tab " + tab, expected[tab], ((RecyclerView) page.findViewById(R.id.rv_list)).getAdapter().getItemCount());
            String shown = String.join("|", Screens.show("staging-pay-" + tab, page));
            if (expected[tab] > 0) assertTrue(shown, shown.contains("T001") && shown.contains("待申请"));
        }
        assertTrue(backend.calls.stream().anyMatch(c -> c.get("key").getAsString().equals("map:MS120218866331545600")
                && c.getAsJsonObject("body").has("queryStatus") && c.getAsJsonObject("body").get("queryStatus").getAsInt() == 1));
    }
}
