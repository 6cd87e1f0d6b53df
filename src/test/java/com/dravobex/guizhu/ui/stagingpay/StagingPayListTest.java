/*
 * Checks the installment-pay list opened from Mine's service item. For each of five tabs it waits
 * until that tab's status was requested and the list holds the expected count, then it checks the
 * second tab's texts. asked looks through the fake backend's recorded calls for that request key
 * and status.
 */
package com.dravobex.guizhu.ui.stagingpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.ui.mine.MineTest;
import com.dravobex.guizhu.ui.mine.fragment.MineFragment;
import com.dravobex.guizhu.ui.stagingpay.activity.StagingPayActivity;

import org.junit.Test;

public class StagingPayListTest extends AppTest {

    /** Whether the list of this status (-1: all) was asked for. */
    static boolean asked(int status) {
        // A body without queryStatus counts as status -1, which is how the all tab's request is
        // told apart from the others.
        return backend.calls.stream().anyMatch(c -> c.get("key").getAsString().equals("map:MS120218866331545600")
                && (c.getAsJsonObject("body").has("queryStatus") ? c.getAsJsonObject("body").get("queryStatus").getAsInt() : -1) == status);
    }

    /** Mine's installment-pay item lists the merchant's installment payments, per status tab, as the backend holds them. */
    @Test
    public void tabsListTheInstallmentPayments() {
        StagingPayActivity a = (StagingPayActivity) MineTest.openService(MineFragment.EmineServiceItem.StagingPay);
        Screens.idle(0);
        ViewPager pager = a.findViewById(R.id.viewpager);
        int[] expected = {2, 1, 1, 0, 0};   // applications only: the seed's P002 审核中 (0), P003 还款中 (1); P001 not applied
        for (int tab = 0; tab < expected.length; tab++) {
            View page = Screens.page(pager, tab);
            RecyclerView rv = page.findViewById(R.id.rv_list);
            // The status a tab asks for is its index minus one. Tab 0 gives -1 for all, tab 1
            // gives 0 and tab 2 gives 1, while tabs 3 and 4 give 2 and 3, which the seed leaves
            // empty.
            int want = expected[tab], status = tab - 1;
            Screens.until(() -> asked(status) && rv.getAdapter().getItemCount() == want);
            assertTrue("tab " + tab, asked(status));
            assertEquals("tab " + tab, expected[tab], rv.getAdapter().getItemCount());
            Screens.layout(page, 1920);
            String shown = String.join("|", Screens.show("staging-pay-" + tab, page));
            // Tab 1 asks for status 0, so T002 must show with its 审核中 label, and T003, from the
            // status-1 tab, must not.
            if (tab == 1) assertTrue(shown, shown.contains("T002") && shown.contains("审核中") && !shown.contains("T003"));
        }
    }
}
