/*
 * Sets the layout, blocks dismissal by outside touch and sizes the centered window during
 * construction. A width or height of 0 selects a default: the screen width minus 60dp, or a height
 * that wraps the content.
 */
package com.dravobex.scancode.util

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils

/**
 * 可指定宽高的对话框，宽高为 0 时使用默认尺寸
 *
 * @param context 上下文对象
 * @param themeResId 主题样式ID
 * @param layoutId 对话框布局ID
 * @param width 对话框宽度
 * @param height 对话框高度
 */
class SizedDialog constructor(
    context: Context,
    themeResId: Int,
    layoutId: Int,
    width: Int = 0,
    height: Int = 0
) : Dialog(context, themeResId) {
    init {
        setContentView(layoutId)
        setCanceledOnTouchOutside(false)
        val window = this.window
        if (window != null) {
            val dialogWindow = window
            val p = dialogWindow.attributes
            p.gravity = Gravity.CENTER
            if (width != 0) {
                p.width = width
            } else {
                // For example, on a 1080px-wide screen at density 3, 60dp is 180px, so the dialog
                // is 900px wide.
                p.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60f)
            }
            if (height != 0) {
                p.height = height
            } else {
                p.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            // Reassigning attributes applies the changed values to the window.
            dialogWindow.attributes = p
        }
    }
}
