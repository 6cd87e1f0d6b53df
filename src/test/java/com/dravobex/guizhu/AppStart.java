package com.dravobex.guizhu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.dravobex.guizhu.ui.global.activity.WelcomeActivity;
import com.dravobex.guizhu.utils.UserPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (README "Start"), not a test: starts the app from its launcher against the backend stand-in,
 * shows each screen's texts and saves target/screens/*.png. With -Dstart.login=true it logs in as the stand-in's
 * merchant and shows each tab of the main screen.
 */
public class AppStart extends AppTest {
    @Test
    public void start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.dravobex.guizhu", WelcomeActivity.class.getName());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        Dialog privacy = Screens.dialog();
        Screens.show("start-1-privacy", privacy);
        privacy.findViewById(R.id.tv_sure).performClick();
        Screens.idle(400);
        Activity guide = Screens.next(welcome);
        Screens.show("start-2-guide", guide);
        guide.findViewById(R.id.tv_skip).performClick();
        Screens.idle(0);
        Activity login = Screens.next(guide);
        Screens.show("start-3-login", login);
        if (!Boolean.getBoolean("start.login")) return;
        ((EditText) login.findViewById(R.id.ed_phone)).setText(PHONE);
        ((EditText) login.findViewById(R.id.ed_password)).setText(PASSWORD);
        login.findViewById(R.id.tv_login).performClick();
        for (int i = 0; i < 20 && UserPrefs.getToken().isEmpty(); i++) Screens.settle();
        Activity main = Screens.next(login);
        Screens.settle();
        Screens.show("start-4-main", main);
        String[] tabs = {"商城", "合作伙伴", "首页", "我的"};
        for (int i = 0; i < tabs.length; i++) {
            Screens.tap(main.getWindow().getDecorView(), tabs[i]);
            Screens.settle();
            Screens.show("start-5-tab" + i, main);
        }
    }
}
