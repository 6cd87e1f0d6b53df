/*
 * Shows a long Snackbar pinned to the top of rootView, with a top margin taken from resources,
 * instead of the default bottom placement.
 */
package com.dravobex.guizhu.utils.snackbar

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.dormefen.comlib.utils.ResUtil
import com.google.android.material.snackbar.Snackbar
import com.dravobex.guizhu.R

class SnackbarHelper {
    fun showTopSnackbar(explanation: String, rootView: View) {
        // runCatching swallows any failure, such as a ClassCastException when the Snackbar view's
        // params are not FrameLayout.LayoutParams, so nothing is shown then.
        runCatching {
            val snackbar = Snackbar.make(rootView, explanation, Snackbar.LENGTH_LONG)
            val params = snackbar.view.layoutParams as FrameLayout.LayoutParams
            params.gravity = Gravity.TOP
            params.topMargin = ResUtil.getDimen(R.dimen.scan_tips_margin_top)
            snackbar.view.layoutParams = params
            snackbar.show()
        }
    }
}
