/*
 * Shows a full-width promotional image popup from a home resource, guarded by an object flag so
 * only one is open at a time. The dismiss listener clears that flag. Back and outside touches are
 * ignored, so the close icon and the image are the two views that close it.
 */
package com.dravobex.guizhu.ui.global.dialog

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.dormefen.comlib.utils.DisplayUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.HomeResourceBean
import com.dravobex.guizhu.widget.dialog.sized.SizedDialog

/**
 * @Title: com.dravobex.guizhu.ui.global.dialog.HomePopupDialog.kt
 * @Package com.dravobex.guizhu.ui.global.dialog
 */
object HomePopupDialog {
    private var shown = false

    fun setShown(b: Boolean) {
        shown = b
    }

    @JvmStatic
    fun show(
        context: Context,
        resourceResp: HomeResourceBean,
        blockHomePop: () -> Unit,
        blockDismiss: () -> Unit,
    ) {
        if (shown) return
        setShown(true)
        val dialog = SizedDialog(
            context, R.style.BaseDialog, R.layout.dialog_home_popup,
            width = DisplayUtil.getScreenWidth()
        )
        dialog.apply {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            val ivPopImg = findViewById<ImageView>(R.id.iv_pop_img)
            val ivPopCancel = findViewById<ImageView>(R.id.iv_pop_cancel)
            ivPopCancel.setOnClickListener {
                dismiss()
                blockDismiss()
            }
            setOnDismissListener {
                setShown(false)
            }
            // A tap on the image runs the dismiss callback first and then the popup callback.
            ivPopImg.setOnClickListener {
                dismiss()
                blockDismiss()
                blockHomePop()
            }
            // The image loads only for a non-empty URL. Any error thrown while starting the load
            // is caught, so the dialog still appears.
            try {
                val url = resourceResp.imgUrl
                if (url != null && !TextUtils.isEmpty(url)) {
                    Glide.with(context).load(url).into(ivPopImg)
                }
            } catch (e: Throwable) {
            }
            show()
        }
    }
}
