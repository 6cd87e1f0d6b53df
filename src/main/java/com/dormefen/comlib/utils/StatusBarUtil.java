package com.dormefen.comlib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 沉浸式状态栏工具：透明状态栏、状态栏颜色、深色文字、为顶部 View 留出状态栏高度。
 */
public class StatusBarUtil {
    /** Views that already got the status bar padding, so a second call does not add it again. */
    private static final Map<View, Boolean> PADDED = Collections.synchronizedMap(new WeakHashMap<>());

    /** Sets fitsSystemWindows on the first child of the content view. */
    public static void setRootViewFitsSystemWindows(Activity activity, boolean fitSystemWindows) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            View root = content.getChildAt(0);
            if (root != null) {
                root.setFitsSystemWindows(fitSystemWindows);
            }
        }
    }

    /** Lets the layout draw under a transparent status bar. */
    public static void setTranslucentStatus(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decor.setSystemUiVisibility(flags);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Dark (true) or light (false) status bar icons. Returns false where the system cannot show
     * dark icons (before Android 6.0), so the caller can fall back to a darker bar colour.
     */
    public static boolean setStatusBarDarkTheme(Activity activity, boolean dark) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
        return true;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * Adds the status bar height to the view's top padding (and to its height when that is fixed),
     * once per view.
     */
    public static void setStatusBarPadding(Context context, View view) {
        if (context == null || view == null || PADDED.containsKey(view)) {
            return;
        }
        PADDED.put(view, Boolean.TRUE);
        int height = getStatusBarHeight(context);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.height > 0) {
            lp.height += height;
            view.setLayoutParams(lp);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * The common setup: transparent status bar with dark icons (or a half-transparent black bar
     * where dark icons are not supported), and topView moved below the status bar.
     */
    public static void setCommonStatus(Activity activity, View topView) {
        setRootViewFitsSystemWindows(activity, false);
        setTranslucentStatus(activity);
        if (!setStatusBarDarkTheme(activity, true)) {
            setStatusBarColor(activity, 0x55000000);
        }
        setStatusBarPadding(activity, topView);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
