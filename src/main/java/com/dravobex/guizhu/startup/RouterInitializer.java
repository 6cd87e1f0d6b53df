package com.dravobex.guizhu.startup;

import android.app.Application;

import com.alibaba.android.arouter.b.a_2;

public class RouterInitializer {

    public static void init(Application app) {
        a_2.a(app);
    }
}
