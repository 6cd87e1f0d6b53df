/*
 * Checks the notice flow after reopenHome(): the dialog it waits for carries the popup notice's
 * title, and the marquee view holds an unread notice's text. Confirming the dialog must then mark
 * the first backend notice as both shown off and read.
 */
package com.dravobex.guizhu.ui.home;

import static com.dravobex.guizhu.Screens.text;
import static com.dravobex.guizhu.ui.home.HomeTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.Screens;

import org.junit.Test;

public class HomeNoticeTest extends AppTest {

    /** The popup notice is shown and marked read; the marquee shows an unread notice. */
    @Test
    public void noticeIsShownAndMarkedRead() {
        Activity main = reopenHome();
        Dialog d = Screens.dialog();
        assertTrue(Screens.show("notice", d).contains("系统升级通知"));
        assertEquals("本周六凌晨系统升级，期间暂停服务。", text(main, R.id.tv_ms));
        d.findViewById(R.id.tv_sure).performClick();
        // The backend write lands after the click returns, so the test waits for showOff to become
        // "1" before it checks readStatus.
        Screens.until(() -> "1".equals(backend.arr("notices").get(0).getAsJsonObject().get("showOff").getAsString()));
        assertEquals("1", backend.arr("notices").get(0).getAsJsonObject().get("readStatus").getAsString());
    }
}
