package com.dravobex.guizhu.ui.home;

import static com.dravobex.guizhu.ui.home.HomeTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.dravobex.guizhu.AppTest;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.Screens;
import com.dravobex.guizhu.ui.webview.UrlConfig;

import org.junit.Test;

public class HomeMenuTest extends AppTest {

    /** B9: a web, a native and a mini-program menu item. */
    @Test
    public void menuItemsOpenWebNativeAndMiniProgram() {
        Activity main = openHome();
        next();
        View root = main.getWindow().getDecorView();
        tap(root, "柜中学院");
        assertEquals(backend.url() + "h5/college", next().getStringExtra("url"));
        tap(root, "分期账单");
        assertEquals(com.dravobex.guizhu.ui.staging.activity.StagingBillListActivity.class.getName(), next().getComponent().getClassName());
        tap(root, "补货小程序");   // no WeChat on the device: the SDK is not reached, nothing opens
        assertEquals(null, next());
    }
}
