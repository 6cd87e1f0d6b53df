/*
 * Shows a three-step progress header for account opening, or a failure layout in its place. The
 * init block inflates the layout and keeps references to the dots, descriptions and connecting
 * lines. setStep then restyles them for one StepType, using dot drawables to mark step state and
 * choosing between the white active colours and their translucent inactive counterparts.
 */
package com.dravobex.guizhu.ui.wallet.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dravobex.guizhu.R

class OpenAccountStepView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Steps in order; FAIL is not a fourth step but swaps the whole step row for the failure
     * layout.
     */
    enum class StepType {
        COMMIT,//已提交
        DOING,//开通中
        DONE,//已开通
        FAIL//失败
    }

    private val layoutNormal: View
    private val layoutFail: View
    private val firstStep: TextView
    private val firstStepDesc: TextView
    private val line1: View
    private val secondStep: TextView
    private val secondStepDesc: TextView
    private val line2: View
    private val thirdStep: TextView
    private val thirdStepDesc: TextView

    /**
     * Active and inactive colours are the same white, with the inactive ones at lower alpha, so
     * unreached steps look dimmed.
     */
    private val textActiveColor = Color.parseColor("#FFFFFF") //可用
    private val textInactiveColor = Color.parseColor("#B0FFFFFF") //不可用

    private val lineActiveColor = Color.parseColor("#FFFFFF") //可用
    private val lineInactiveColor = Color.parseColor("#7DFFFFFF") //不可用

    init {
        val view = inflate(context, R.layout.view_open_account, this)
        layoutNormal = view.findViewById(R.id.layout_normal)
        layoutFail = view.findViewById(R.id.layout_fail)

        firstStep = view.findViewById(R.id.first_step)
        firstStepDesc = view.findViewById(R.id.first_step_desc)

        line1 = view.findViewById(R.id.line1)

        secondStep = view.findViewById(R.id.second_step)
        secondStepDesc = view.findViewById(R.id.second_step_desc)

        line2 = view.findViewById(R.id.line2)

        thirdStep = view.findViewById(R.id.third_step)
        thirdStepDesc = view.findViewById(R.id.third_step_desc)
    }

    /**
     * Each non-FAIL branch sets every dot, description and line, so the result does not depend on
     * the previous step. Reached steps get the active colour, and the line after a step lights
     * only once the next step is reached; for example, DOING lights line1 and leaves line2 dim.
     */
    fun setStep(type: StepType) {
        when (type) {
            // Only the first dot uses bg_step_dot; the other two keep the plain shape_step_dot and
            // dimmed text.
            StepType.COMMIT -> {
                layoutNormal.visibility = View.VISIBLE
                layoutFail.visibility = View.GONE

                firstStep.setBackgroundResource(R.drawable.bg_step_dot)
                firstStepDesc.setTextColor(textActiveColor)

                secondStep.setBackgroundResource(R.drawable.shape_step_dot)
                secondStepDesc.setTextColor(textInactiveColor)

                thirdStep.setBackgroundResource(R.drawable.shape_step_dot)
                thirdStepDesc.setTextColor(textInactiveColor)

                line1.setBackgroundColor(lineInactiveColor)
                line2.setBackgroundColor(lineInactiveColor)
            }

            StepType.DOING -> {
                layoutNormal.visibility = View.VISIBLE
                layoutFail.visibility = View.GONE

                firstStep.setBackgroundResource(R.drawable.bg_step_dot)
                firstStepDesc.setTextColor(textActiveColor)

                secondStep.setBackgroundResource(R.drawable.shape_step_dot_white)
                secondStepDesc.setTextColor(textActiveColor)

                thirdStep.setBackgroundResource(R.drawable.shape_step_dot)
                thirdStepDesc.setTextColor(textInactiveColor)

                line1.setBackgroundColor(lineActiveColor)
                line2.setBackgroundColor(lineInactiveColor)
            }
            // All three steps and both lines are active.
            StepType.DONE -> {
                layoutNormal.visibility = View.VISIBLE
                layoutFail.visibility = View.GONE

                firstStep.setBackgroundResource(R.drawable.bg_step_dot)
                firstStepDesc.setTextColor(textActiveColor)

                secondStep.setBackgroundResource(R.drawable.shape_step_dot_white)
                secondStepDesc.setTextColor(textActiveColor)

                thirdStep.setBackgroundResource(R.drawable.shape_step_dot_white)
                thirdStepDesc.setTextColor(textActiveColor)

                line1.setBackgroundColor(lineActiveColor)
                line2.setBackgroundColor(lineActiveColor)
            }
            // Only visibility changes here, so the dots and lines keep whatever styling the last
            // non-FAIL call gave them, and that styling shows again if a later call switches back.
            StepType.FAIL -> {
                layoutNormal.visibility = View.GONE
                layoutFail.visibility = View.VISIBLE
            }
        }
    }
}
