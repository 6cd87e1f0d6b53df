package com.dravobex.guizhu.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.ui.mine.activity.LeaseOrderActivity;
import com.dravobex.guizhu.ui.webview.UrlConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

public class LeaseOrderTest extends AppTest {

    @Test
    public void leaseOrdersListTheServersOrdersAndOpenTheSettledOne() {
        loginAsMerchant();
        Activity a = Robolectric.buildActivity(LeaseOrderActivity.class).setup().get();
        Screens.settle();
        List<String> texts = Screens.show("lease-orders", a);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("租赁订单 L001", "租赁订单 L002", "应付金额：¥1200.00", "已结清", "已退款")));
        assertTrue(backend.calls.stream().anyMatch(c -> c.get("key").getAsString().equals("leaseOrder/leaseOrderPage")
                && c.getAsJsonObject("body").get("customerMobile").getAsString().equals(PHONE)));
        RecyclerView all = ((FragmentActivity) a).getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.rv_list);
        Screens.tapRow(all, 1);
        assertEquals("该订单已退款", Screens.toast());
        assertNull(Screens.next(a));
        Screens.tapRow(all, 0);
        Activity web = Screens.next(a);
        assertEquals(String.format(UrlConfig.leaseUrl, "L001", 1), web.getIntent().getStringExtra("url"));
        assertFalse(web.getIntent().getStringExtra("url_right").isEmpty());
    }
}
