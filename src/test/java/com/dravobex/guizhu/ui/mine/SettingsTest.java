/*
 * Opens settings from the mine tab's gear and checks the account name, the masked phone, and a
 * push state that follows the system notification setting across a pause and resume. It then
 * checks that the phone row opens revPhoneUrl in WebViewActivity, and that the privacy screen's
 * two rows open the two agreement URLs.
 */
package com.dravobex.guizhu.ui.mine;

import static com.dravobex.guizhu.Screens.text;
import static com.dravobex.guizhu.Screens.nextIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.ui.mine.activity.PrivacyActivity;
import com.dravobex.guizhu.ui.mine.activity.SetActivity;
import com.dravobex.guizhu.ui.webview.UrlConfig;
import com.dravobex.guizhu.ui.webview.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class SettingsTest extends AppTest {

    @Test
    public void settingsShowTheAccountOpenAgreementsAndFollowThePushSwitch() {
        Activity main = MineTest.openMine();
        while (nextIntent() != null) ;
        main.findViewById(R.id.iv_setting).performClick();
        Intent set = nextIntent();
        assertEquals(SetActivity.class.getName(), set.getComponent().getClassName());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are turned off before the activity is built, so the first label read is
        // 已关闭.
        shadowOf(nm).setNotificationsEnabled(false);
        // The activity is built from the captured intent, and the controller is kept for the later
        // pause and resume.
        ActivityController<SetActivity> c = Robolectric.buildActivity(SetActivity.class, set).setup();
        SetActivity s = c.get();
        Screens.settle();
        Screens.show("settings", s);
        assertEquals("张三", text(s, R.id.tv_account_name));
        assertEquals("138****0000", text(s, R.id.tv_phone));
        assertEquals("已关闭", text(s, R.id.tv_push_state));

        shadowOf(nm).setNotificationsEnabled(true);
        // The label changes only after this resume, so the screen reads the notification setting
        // when it resumes.
        c.pause().resume();
        assertEquals("已开启", text(s, R.id.tv_push_state));

        s.findViewById(R.id.cl_phone).performClick();
        Intent web = nextIntent();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(UrlConfig.revPhoneUrl, web.getStringExtra("url"));

        s.findViewById(R.id.rl_privacy).performClick();
        Activity privacy = Screens.next(s);
        assertTrue(String.valueOf(privacy), privacy instanceof PrivacyActivity);
        // On the privacy screen, rl_service opens agreement1Url and rl_privacy opens
        // agreement2Url; both are read as started intents.
        privacy.findViewById(R.id.rl_service).performClick();
        assertEquals(UrlConfig.agreement1Url, nextIntent().getStringExtra("url"));
        privacy.findViewById(R.id.rl_privacy).performClick();
        assertEquals(UrlConfig.agreement2Url, nextIntent().getStringExtra("url"));
    }
}
