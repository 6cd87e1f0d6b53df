/*
 * Answers a confirm dialog about the end date. Confirming writes the long-term string into the
 * end-date view. Cancelling hands control back to the activity's range date picker for the end
 * date, seeded with both views' current texts.
 */
package com.dravobex.guizhu.ui.paycollect.activity

import android.content.Context
import android.widget.TextView
import com.dravobex.guizhu.R
import com.dravobex.guizhu.widget.dialog.DialogUtils

/**
 * 长期设置监听
 */
class TermSelectListener(private val endDateView: TextView, private val context: Context, private val activity: ApplyPayCollectActivity, private val startDateView: TextView) : DialogUtils.ConfirmListener {
    override fun onSure() {
        endDateView?.text = context?.getString(R.string.text_long_term)
    }

    override fun onCancel() {
        activity.showDatePickerForRange(activity.dateTypeEnd, endDateView, startDateView.text.toString(), endDateView.text.toString())
    }
}
