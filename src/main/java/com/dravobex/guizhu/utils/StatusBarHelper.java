package com.dravobex.guizhu.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dormefen.comlib.utils.StatusBarUtil;

/**
 * Status bar for pages whose content is drawn under it: immersive pages show through a
 * transparent bar; the others get a white bar with dark icons and a root padded below it.
 */
public class StatusBarHelper {

    public static void setImmersive(Activity activity, boolean immersive) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (!immersive) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        window.setStatusBarColor(immersive ? Color.TRANSPARENT : Color.WHITE);
    }

    /** Immersive: the root reaches the top of the screen; otherwise it starts below the status bar. */
    public static void adjustRootPadding(Activity activity, View root, boolean immersive) {
        if (root == null) return;
        int top = immersive ? 0 : StatusBarUtil.getStatusBarHeight(activity);
        root.setPadding(root.getPaddingLeft(), top, root.getPaddingRight(), root.getPaddingBottom());
    }
}
