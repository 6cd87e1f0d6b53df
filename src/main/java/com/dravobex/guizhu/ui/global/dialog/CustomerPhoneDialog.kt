/*
 * Shows a bottom-anchored, full-width dialog listing customer phone entries in a vertical list.
 * With up to three entries the dialog wraps its content. With more, it compares the summed row
 * height against 70% of the screen and fixes the height only when the rows would not fit. The list
 * view is held in an object field while the dialog is open and cleared on dismiss.
 */
package com.dravobex.guizhu.ui.global.dialog

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.CustomerPhoneItemBean
import com.dravobex.guizhu.ui.home.adapter.CustomPhoneItemAdapter
import com.dravobex.guizhu.widget.dialog.sized.SizedDialog

/**
 * @Title: com.dravobex.guizhu.ui.global.dialog.CustomerPhoneDialog.kt
 * @Package com.dravobex.guizhu.ui.global.dialog
 */
object CustomerPhoneDialog {
    private var phoneListView: RecyclerView? = null
    fun show(context: Context, list: List<CustomerPhoneItemBean>) {
        val height: Int
        val titleHeight =
            context.resources.getDimensionPixelSize(R.dimen.title_switch_group_height)
        // More than three items: cap the dialog at 70% of the screen height
        var dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT
        if (list.size > 3) {
            val screenHeight = ScreenUtils.getScreenHeight()
            height = (screenHeight * 0.7).toInt()
            val contentHeight: Int =
                list.size * context.resources.getDimensionPixelSize(R.dimen.item_switch_group_height)

            // Example: a 2000px screen gives 1400px. Five 150px rows total 750px, so the dialog
            // wraps. Ten rows total 1500px, which is not below 1400px, so the dialog is fixed at
            // 1400px.
            dialogHeight = if (height > contentHeight)
                ViewGroup.LayoutParams.WRAP_CONTENT
            else
                height

        }
        val dialog = SizedDialog(
            context, R.style.translate_dialog,
            R.layout.dialog_custom_phone,
            Gravity.BOTTOM,
            ViewGroup.LayoutParams.MATCH_PARENT,
            dialogHeight
        )
        dialog.apply {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            // Dropping the reference on dismiss stops the object from holding the closed dialog's
            // list view.
            setOnDismissListener { phoneListView = null }
            show()
            val ivCancel = findViewById<ImageView>(R.id.iv_cancel)
            phoneListView = findViewById(R.id.rv_custom_phone)
            phoneListView?.layoutManager = LinearLayoutManager(context)
            phoneListView?.adapter = CustomPhoneItemAdapter(context)
            (phoneListView?.adapter as CustomPhoneItemAdapter).setData(list)
            ivCancel.setOnClickListener {
                dismiss()
            }
        }
    }
}
