/*
 * Detects the soft keyboard by watching the window's visible frame on every global layout pass of
 * the activity's content view. attach wires one helper to the first child of the activity's
 * content frame. Each layout pass that changes the visible height compares it with the root view's
 * height and reports shown or hidden to the listener. When adjustResize is on, it also sets the
 * content view's layout height itself and requests a new layout.
 */
package com.dravobex.guizhu.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 软键盘监听帮助类
 * adjustResize 为 true 时由本类调整内容视图的高度
 */
public class SoftKeyboardHelper {
    /**
     * Each helper keeps its own view, so a later attach() does not affect other helpers, and the
     * references go with the helper when its activity's views go.
     */
    private View contentView;
    private FrameLayout.LayoutParams contentLayoutParams;
    KeyboardListener listener;
    private boolean adjustResize = false; // 是否由本类处理布局调整
    private int lastVisibleHeight;
    int stableHeight;
    int heightInitCount = 0;

    /**
     * 键盘状态监听接口
     */
    public interface KeyboardListener {
        void onKeyboardShown();
        void onKeyboardHidden();
    }

    /**
     * 初始化监听器
     *
     * @param activity 需要监听的Activity
     * @return SoftKeyboardHelper实例
     */
    public static SoftKeyboardHelper attach(Activity activity) {
        SoftKeyboardHelper helper = new SoftKeyboardHelper();
        // Assumes the content frame is a FrameLayout with at least one child whose layout params
        // are FrameLayout.LayoutParams; otherwise these casts or calls throw.
        helper.contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The listener is registered before contentLayoutParams is assigned, which is why the
        // layout callback checks both fields for null before using them.
        helper.contentView.getViewTreeObserver().addOnGlobalLayoutListener(() ->
                onGlobalLayout(helper)
        );
        helper.contentLayoutParams = (FrameLayout.LayoutParams) helper.contentView.getLayoutParams();
        return helper;
    }

    /**
     * 全局布局变化回调
     */
    private static void onGlobalLayout(SoftKeyboardHelper helper) {
        if(null == helper.contentView || null == helper.contentLayoutParams) {
            return;
        }
        helper.updateKeyboardState();
    }

    /**
     * 设置是否由本类调整布局高度
     *
     * @param adjustResize 是否调整布局高度
     * @return 当前实例
     */
    public SoftKeyboardHelper setAdjustResize(boolean adjustResize) {
        this.adjustResize = adjustResize;
        return this;
    }

    /**
     * 更新键盘状态
     */
    private void updateKeyboardState() {
        if(null == contentView || null == contentLayoutParams) {
            return;
        }

        // Height of the window area not covered by system UI or the keyboard. lastVisibleHeight
        // starts at 0, so the first non-empty frame is always processed.
        int visibleHeight = getVisibleHeight();

        // 可视区域未变化时跳过处理
        if (visibleHeight == lastVisibleHeight) {
            return;
        }

        int contentHeight = contentView.getHeight();
        // The content height from the first processed pass with a positive height is kept as the
        // height restored when the keyboard hides.
        if(heightInitCount == 0 && contentHeight > 0){
            stableHeight = contentHeight;
            heightInitCount++;
        }
        final int screenHeight = contentView.getRootView().getHeight();
        // The gap counts as a keyboard when it exceeds a quarter of the root height. For example,
        // a root of 2400 and a visible height of 1400 leave 1000 > 600, so the keyboard is shown,
        // and with adjustResize the content height becomes 1400. A 100 px status-bar gap stays
        // below the threshold.
        int heightDifference = screenHeight - visibleHeight;

        // 键盘显示状态判断
        if (heightDifference > screenHeight / 4) {
            // 键盘显示
            if (adjustResize) {
                contentLayoutParams.height = screenHeight - heightDifference;
            }

            // The listener is notified on every visible-height change in this state, not only on
            // transitions, so it can be called several times in a row for the same state.
            if (listener != null) {
                listener.onKeyboardShown();
            }
        } else {
            // 键盘隐藏
            if (adjustResize) {
                // 恢复到初始高度
                contentLayoutParams.height = stableHeight;
            }
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }

        // 应用布局修改
        if (adjustResize) {
            // The layout params were changed in place, so requestLayout is needed for the new
            // height to take effect.
            contentView.requestLayout();
        }

        // 更新最后状态
        lastVisibleHeight = visibleHeight;
    }

    /**
     * 获取可视高度
     */
    private int getVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }
}
