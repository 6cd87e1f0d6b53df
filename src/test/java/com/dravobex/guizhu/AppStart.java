package com.dravobex.guizhu;

import android.app.Activity;

import com.dravobex.guizhu.ui.global.StartTest;

import org.junit.Test;

/**
 * The start command (README "Start"), not a test: starts the app from its launcher against the backend stand-in,
 * shows each screen's texts and saves target/screens/*.png. With -Dstart.login=true it logs in as the stand-in's
 * merchant and shows each tab of the main screen.
 */
public class AppStart extends AppTest {
    @Test
    public void start() {
        Activity login = StartTest.throughPrivacyAndGuide();
        if (!Boolean.getBoolean("start.login")) return;
        Activity main = login(login, PHONE, PASSWORD);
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
