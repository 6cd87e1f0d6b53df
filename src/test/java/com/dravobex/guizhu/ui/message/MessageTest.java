/*
 * Checks the message screen reached from the home's bell. It waits for both the unread-notice list
 * and the to-do list to fill from the backend, then checks their texts and that each holds exactly
 * two rows. Tapping the first notice must mark backend notice N1 read and open its detail page
 * with the notice id appended.
 */
package com.dravobex.guizhu.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.ui.webview.UrlConfig;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class MessageTest extends AppTest {

    @Test
    public void bellListsTheMerchantsUnreadNoticesAndToDosAndATapMarksANoticeRead() {
        Activity main = loginAsMerchant();
        Screens.tap(main.getWindow().getDecorView(), "首页");
        // Runs pending work after switching to the home tab, so the bell's view is ready to be
        // clicked.
        Screens.idle(0);
        main.findViewById(R.id.iv_message).performClick();
        Activity msg = Screens.next(main);
        RecyclerView notices = msg.findViewById(R.id.rv_unread), todos = msg.findViewById(R.id.rv_message);
        // Each list fills only after its own request answers, so the wait covers both adapters
        // before anything is read.
        Screens.until(() -> notices.getAdapter().getItemCount() > 0 && todos.getAdapter().getItemCount() > 0);
        Screens.show("message", msg);
        List<String> texts = Screens.texts(msg.getWindow().getDecorView());
        // unread notices N1, N2 (not the read N3); the merchant's to-dos (not its done bill, not the other shop's to-do)
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("系统升级通知", "新品上架", "设备D0002故障待处理", "补货单RB001待确认")));
        assertEquals(2, todos.getAdapter().getItemCount());
        assertEquals(2, notices.getAdapter().getItemCount());
        // Tapping row 0 must write readStatus "1" to the first backend notice before the next
        // assertion reads it.
        Screens.tapRow(notices, 0);
        assertEquals("1", backend.arr("notices").get(0).getAsJsonObject().get("readStatus").getAsString());
        // The detail URL is noticeDetailUrl followed by &noticeId= and the tapped notice's id,
        // here N1.
        assertEquals(UrlConfig.noticeDetailUrl + "&noticeId=N1", Screens.next(msg).getIntent().getStringExtra("url"));
    }
}
