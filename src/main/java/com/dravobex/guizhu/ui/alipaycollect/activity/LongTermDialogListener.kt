/*
 * Handles the choice in a dialog about the end date: confirming writes the long-term string into
 * the end-date view, while cancelling opens the activity's end-date picker, seeded with both
 * views' current texts.
 */
package com.dravobex.guizhu.ui.alipaycollect.activity

import android.content.Context
import android.widget.TextView

import com.dravobex.guizhu.R
import com.dravobex.guizhu.widget.dialog.DialogUtils

internal class LongTermDialogListener(
    private val endDateView: TextView,
    private val context: Context,
    private val activity: ALiPayCollectActivity,
    private val startDateView: TextView
) : DialogUtils.ConfirmListener {

    override fun onSure() {
        endDateView.text = context.getString(R.string.text_long_term)
    }

    /**
     * Both texts are read at cancel time, so an end view already showing the long-term label
     * passes that label to the picker as text.
     */
    override fun onCancel() {
        activity.showDatePicker(
            activity.dateTypeEnd,
            endDateView,
            startDateView.text.toString(),
            endDateView.text.toString()
        )
    }
}
