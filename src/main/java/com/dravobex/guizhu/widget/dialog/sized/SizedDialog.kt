/*
 * Dialog that shows a given layout in a given theme and sizes its window on construction. A
 * nonzero width or height is used as given; otherwise the width is the screen width less 60dp and
 * the height wraps content.
 */
package com.dravobex.guizhu.widget.dialog.sized

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils

class SizedDialog @JvmOverloads constructor(
    context: Context, themeResId: Int,
    layoutId: Int, gravity: Int = Gravity.CENTER,
    width: Int = 0, height: Int = 0
) : Dialog(context, themeResId) {
    init {
        setContentView(layoutId)
        // A touch outside never dismisses it; whether back cancels is left to the caller.
        setCanceledOnTouchOutside(false)
        val window = getWindow()
        if (window != null) {
            val wl = window.getAttributes()
            wl.gravity = gravity
            if (width != 0) {
                wl.width = width
            } else {
                // Because 0 means default, e.g. a 1080px screen at 3x density gives 1080 − 180 =
                // 900px, leaving 30dp on each side when centered.
                wl.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60f)
            }
            if (height != 0) {
                wl.height = height
            } else {
                wl.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            window.setAttributes(wl)
        }
    }
}
