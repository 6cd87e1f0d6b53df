package com.dravobex.guizhu.ui.staging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.ui.staging.activity.StagingOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class StagingOrderTest extends AppTest {

    /** F1: each status tab lists the backend's orders of that status; the wait-confirm badge shows their count. */
    @Test
    public void tabsListTheOrdersOfTheirStatus() {
        loginAsMerchant();
        StagingOrderActivity a = Robolectric.buildActivity(StagingOrderActivity.class).setup().get();
        Screens.idle(0);
        ViewPager pager = a.findViewById(R.id.viewpager);
        String[][] expected = {{"FQ001", "FQ002", "FQ003", "FQ004"}, {"FQ001"}, {"FQ002"}, {"FQ003"}};
        for (int tab = 0; tab < expected.length; tab++) {   // all, wait-confirm, wait-pay, repaying
            pager.setCurrentItem(tab, false);
            View page = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
            RecyclerView rv = page.findViewById(R.id.rv_list);
            int want = expected[tab].length;
            Screens.until(() -> rv.getAdapter().getItemCount() == want);
            assertEquals("tab " + tab, expected[tab].length, rv.getAdapter().getItemCount());
            Screens.show("staging-order-" + tab, page);
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 9000);
            List<String> shown = Screens.texts(rv);
            for (String no : expected[tab]) assertTrue(no + " in " + shown, String.join("|", shown).contains(no));
        }
        TextView badge = a.findViewById(R.id.tv_unsure);
        Screens.until(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        assertTrue(backend.calls.stream().anyMatch(c -> c.get("path").getAsString().endsWith("stageOrder/confirmOrderCount")));
    }
}
