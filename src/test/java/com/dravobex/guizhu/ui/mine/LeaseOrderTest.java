/*
 * Checks the lease order list against the backend. It seeds twelve orders, opens
 * LeaseOrderActivity, and checks the first page's texts and that the request sent the user's phone
 * as customerMobile. It also checks the refunded row's toast and the settled row's web page. Touch
 * gestures on the fragment's SmartRefreshLayout then load page two, refresh back to page one and
 * load again, expecting 12, 10 and 12 rows. An adapter observer records the layout's state at each
 * full data change.
 */
package com.dravobex.guizhu.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.ui.mine.activity.LeaseOrderActivity;
import com.dravobex.guizhu.ui.webview.UrlConfig;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

public class LeaseOrderTest extends AppTest {

    @Test
    public void leaseOrdersListTheServersOrdersAndOpenTheSettledOne() {
        for (int i = 3; i <= 12; i++) { // twelve orders: two pages of ten
            // deepCopy keeps the renamed copies from changing the seeded first order they are made
            // from.
            JsonObject o = backend.arr("leaseOrders").get(0).getAsJsonObject().deepCopy();
            // String.format("L%03d", 3) gives "L003", so the copies run from L003 to L012.
            o.addProperty("orderNo", String.format("L%03d", i));
            backend.arr("leaseOrders").add(o);
        }
        loginAsMerchant();
        Activity a = Robolectric.buildActivity(LeaseOrderActivity.class).setup().get();
        Screens.settle();
        List<String> texts = Screens.show("lease-orders", a);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("租赁订单 L001", "租赁订单 L002", "应付金额：¥1200.00", "已结清", "已退款")));
        assertTrue(backend.calls.stream().anyMatch(c -> c.get("key").getAsString().equals("leaseOrder/leaseOrderPage")
                && c.getAsJsonObject("body").get("customerMobile").getAsString().equals(PHONE)));
        // The list lives in the activity's first fragment, whose root view is the refresh layout
        // the gestures are sent to.
        SmartRefreshLayout layout = (SmartRefreshLayout) ((FragmentActivity) a).getSupportFragmentManager().getFragments().get(0).requireView();
        RecyclerView all = layout.findViewById(R.id.rv_list);
        // Row 1 is the refunded order: it shows a toast and starts no screen.
        Screens.tapRow(all, 1);
        assertEquals("该订单已退款", Screens.toast());
        assertNull(Screens.next(a));
        Screens.tapRow(all, 0);
        Activity web = Screens.next(a);
        // leaseUrl is a format string filled with the order number, here L001, and 1.
        assertEquals(String.format(UrlConfig.leaseUrl, "L001", 1), web.getIntent().getStringExtra("url"));
        assertFalse(web.getIntent().getStringExtra("url_right").isEmpty());

        // Pushed up to the list's end, pulled to refresh (the header stays open until the first page is back), pushed up again.
        RefreshState[] atData = {null};
        // Records the layout's state at every onChanged. The final assertion wants Refreshing, so
        // the last full data change must come while the refresh header is still open.
        all.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                atData[0] = layout.getState();
            }
        });
        // The target count picks the gesture. 12 means scroll to the end and push up to load page
        // two; 10 means scroll to the top and pull down to refresh to page one.
        for (int n : new int[]{12, 10, 12}) {
            all.scrollToPosition(n == 10 ? 0 : all.getAdapter().getItemCount() - 1);   // to the list's top or end
            Screens.idle(0);
            pull(layout, n == 10 ? 800 : -800);   // then down to refresh, up to load the next page
            // A state other than None right after the gesture shows the pull was taken as a
            // refresh or a load, not as a plain scroll.
            assertTrue(layout.getState() != RefreshState.None);
            for (int i = 0; i < 310; i++) Screens.idle(0); // a frame a ms: the spinner opens and the page is asked
            Screens.until(() -> all.getAdapter().getItemCount() == n);
            assertEquals(n, all.getAdapter().getItemCount());
            // Up to 700 more frames let the header or footer close, so the next gesture starts
            // from None.
            for (int i = 0; i < 700 && layout.getState() != RefreshState.None; i++) Screens.idle(0);
        }
        assertEquals(RefreshState.Refreshing, atData[0]);
    }

    /** A finger drawn dy pixels down (or up) the list and lifted. */
    private static void pull(View v, int dy) {
        // Every event uses down time 0 and x 500. The finger starts at y 900 and moves in ten
        // equal steps, so a dy of -800 ends at y 100, and 800 ends at y 1700.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 900, 0));
        for (int i = 1; i <= 10; i++) v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 500, 900 + dy * i / 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 500, 900 + dy, 0));
    }
}
