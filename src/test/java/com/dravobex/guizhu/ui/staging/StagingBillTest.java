/*
 * Robolectric tests of the installment bill screen, fed by the seeded stageOrders of the AppTest
 * backend fake. One test checks the total, the single listed order and that the repayOrder request
 * was made. The other sets the third seeded order's squareStatus to 41 so the first load shows no
 * list. It then sets it back to 31, and a pause and resume must show the list again.
 */
package com.dravobex.guizhu.ui.staging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.ui.staging.activity.StagingBillListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StagingBillTest extends AppTest {

    /** This month's bill shows the repaying orders' monthly amounts from the backend. */
    @Test
    public void billShowsThisMonthsRepayment() {
        loginAsMerchant();
        StagingBillListActivity a = Robolectric.buildActivity(StagingBillListActivity.class).setup().get();
        // The total text fills in only once the bill data has arrived, so a non-empty total marks
        // when the other views can be checked.
        Screens.until(() -> ((TextView) a.findViewById(R.id.tv_bill_total)).length() > 0);
        // Joining the texts with "|" lets one contains call look for FQ003 across all of them.
        String shown = String.join("|", Screens.show("staging-bill", a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_bill_top).getVisibility());
        assertEquals("￥200.0", Screens.text(a, R.id.tv_bill_total));
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.rv_bill_list)).getAdapter().getItemCount());
        assertTrue(shown, shown.contains("FQ003"));
        assertTrue(backend.calls.stream().anyMatch(c -> c.get("path").getAsString().endsWith("stageOrder/repayOrder")));
    }

    /** A bill first empty, then (back on the screen) with a repaying order, lists that order. */
    @Test
    public void billListShowsAgainAfterAnEmptyBill() {
        loginAsMerchant();
        // Index 2 is the third seeded order, FQ003. Changing this shared JsonObject in place
        // changes what the backend answers next.
        JsonObject fq003 = backend.arr("stageOrders").get(2).getAsJsonObject();
        fq003.addProperty("squareStatus", 41);
        ActivityController<StagingBillListActivity> c = Robolectric.buildActivity(StagingBillListActivity.class).setup();
        // With the order at 41 the list view goes GONE, and waiting for that makes sure the empty
        // bill was shown before the status goes back.
        Screens.until(() -> c.get().findViewById(R.id.rv_bill_list).getVisibility() == View.GONE);
        fq003.addProperty("squareStatus", 31);
        // Pausing and resuming runs the activity's resume step again, which this test relies on to
        // load the bill anew with status 31.
        c.pause().resume();
        Screens.until(() -> ((TextView) c.get().findViewById(R.id.tv_bill_total)).length() > 0);
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.rv_bill_list).getVisibility());
    }
}
