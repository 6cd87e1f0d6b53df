/*
 * Initializes the ARouter framework with the application so that later route lookups can work.
 */
package com.dravobex.guizhu.startup;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;

public class RouterInitializer {

    public static void init(Application app) {
        ARouter.init(app);
    }
}
