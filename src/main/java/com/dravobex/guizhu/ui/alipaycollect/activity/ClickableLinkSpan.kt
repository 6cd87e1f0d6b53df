/*
 * A clickable text span that runs a supplied action when tapped and draws its text in the
 * activity's highLight color, wrapping each tap in QAPM click enter and exit calls.
 */
package com.dravobex.guizhu.ui.alipaycollect.activity

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation

internal class ClickableLinkSpan(private val action: () -> Unit, private val activity: ALiPayCollectActivity) : ClickableSpan() {

    override fun onClick(widget: View) {
        // Enter comes before the action and exit after it, so the instrumented click event spans
        // the action's whole run.
        QAPMActionInstrumentation.onClickEventEnter(widget, this)
        action.invoke()
        QAPMActionInstrumentation.onClickEventExit()
    }

    override fun updateDrawState(ds: TextPaint) {
        // Super is not called, so only the color is set and the span keeps no underline.
        ds.color = this@ClickableLinkSpan.activity.highLight
    }
}
