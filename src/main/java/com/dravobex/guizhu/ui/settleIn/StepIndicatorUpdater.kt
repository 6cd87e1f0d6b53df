/*
 * Turns the settle-in step header white up to the given step: for each step it whitens the dot,
 * its description text and the line leading into it. Step 1 is never touched. Each case re-applies
 * all earlier steps, so one call draws the full state without relying on earlier calls. Nothing is
 * ever turned back, so a lower step after a higher one leaves the later steps white.
 */
package com.dravobex.guizhu.ui.settleIn

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dravobex.guizhu.R

class StepIndicatorUpdater {

    /**
     * The view must contain every id used by the chosen case; a missing id makes findViewById
     * return null, and the setter call then fails. Values other than 2 to 4 leave the view
     * unchanged.
     */
    fun updateStepIndicator(currentStep: Int, view: ViewGroup) {
        when (currentStep) {
            2 -> {
                view.findViewById<TextView>(R.id.tv_step2).setBackgroundResource(R.drawable.shape_step_dot_white)
                view.findViewById<View>(R.id.view_line1).setBackgroundColor(Color.WHITE)
                view.findViewById<TextView>(R.id.tv_step2_des).setTextColor(Color.WHITE)

            }
            3 -> {
                view.findViewById<TextView>(R.id.tv_step2).setBackgroundResource(R.drawable.shape_step_dot_white)
                view.findViewById<View>(R.id.view_line1).setBackgroundColor(Color.WHITE)
                view.findViewById<TextView>(R.id.tv_step2_des).setTextColor(Color.WHITE)
                view.findViewById<TextView>(R.id.tv_step3).setBackgroundResource(R.drawable.shape_step_dot_white)
                view.findViewById<View>(R.id.view_line2).setBackgroundColor(Color.WHITE)
                view.findViewById<TextView>(R.id.tv_step3_des).setTextColor(Color.WHITE)

            }
            4 -> {
                view.findViewById<TextView>(R.id.tv_step2).setBackgroundResource(R.drawable.shape_step_dot_white)
                view.findViewById<View>(R.id.view_line1).setBackgroundColor(Color.WHITE)
                view.findViewById<TextView>(R.id.tv_step2_des).setTextColor(Color.WHITE)
                view.findViewById<TextView>(R.id.tv_step3).setBackgroundResource(R.drawable.shape_step_dot_white)
                view.findViewById<View>(R.id.view_line2).setBackgroundColor(Color.WHITE)
                view.findViewById<TextView>(R.id.tv_step3_des).setTextColor(Color.WHITE)
                view.findViewById<TextView>(R.id.tv_step4).setBackgroundResource(R.drawable.shape_step_dot_white)
                view.findViewById<View>(R.id.view_line3).setBackgroundColor(Color.WHITE)
                view.findViewById<TextView>(R.id.tv_step4_des).setTextColor(Color.WHITE)
            }
            else -> {
            }
        }
    }
}
