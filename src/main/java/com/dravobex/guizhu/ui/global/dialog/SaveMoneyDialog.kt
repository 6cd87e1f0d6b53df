/*
 * Shows a full-width promotional dialog guarded by an object flag that the dismiss listener
 * clears, so repeated calls while it is open do nothing. It ignores back and outside touches.
 * After dismissing, the close icon runs blockDismiss and the top image runs blockPageDismiss.
 */
package com.dravobex.guizhu.ui.global.dialog

import android.content.Context
import android.widget.ImageView
import com.dormefen.comlib.utils.DisplayUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.widget.dialog.sized.SizedDialog

/**
 * @Title: com.dravobex.guizhu.ui.global.dialog.SaveMoneyDialog.kt
 * @Package com.dravobex.guizhu.ui.global.dialog
 */
object SaveMoneyDialog {
    private var shown = false

    fun setShown(b: Boolean) {
        shown = b
    }

    @JvmStatic
    fun show(
        context: Context,
        blockPageDismiss: () -> Unit,
        blockDismiss: () -> Unit,
    ) {
        if (shown) return
        setShown(true)
        val dialog = SizedDialog(
            context, R.style.BaseDialog, R.layout.dialog_bg_save_money,
            width = DisplayUtil.getScreenWidth()
        )
        dialog.apply {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            val ivTop = findViewById<ImageView>(R.id.iv_top)
            val ivCancel = findViewById<ImageView>(R.id.iv_cancel)
            ivCancel.setOnClickListener {
                dismiss()
                blockDismiss()
            }
            ivTop.setOnClickListener {
                dismiss()
                blockPageDismiss()
            }
            // Clearing the flag here covers both buttons, since each one calls dismiss().
            setOnDismissListener {
                setShown(false)
            }
            show()
        }
    }
}
