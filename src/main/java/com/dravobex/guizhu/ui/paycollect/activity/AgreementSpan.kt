package com.dravobex.guizhu.ui.paycollect.activity

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * Clickable span that runs [action] and is drawn in the activity's protocol color.
 */
class AgreementSpan(private val action: () -> Unit, private val activity: ApplyPayCollectActivity) : ClickableSpan() {


    override fun onClick(widget: View) {
        action.invoke()
    }

    /**
     * The super call is skipped, so only the color is set and ClickableSpan's default underline is
     * not applied.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.color = activity.protocolColor
    }
}
