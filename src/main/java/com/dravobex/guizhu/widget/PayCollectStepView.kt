/*
 * Shows a row of up to five numbered steps with labels and connecting lines, inflated from a fixed
 * layout. setSteps fills the leading slots in order and always puts the final step in the fifth
 * slot. Steps before currentStep are marked enabled.
 */
package com.dravobex.guizhu.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dravobex.guizhu.R

class PayCollectStepView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_pay_collect_step, this, true)
    }

    /**
     * Matched by index with tvText. Lazy, so the lookups run on first use, after init has inflated
     * the layout.
     */
    private val tvArray by lazy {
        arrayOf<TextView>(
                findViewById(R.id.tv_step_one),
                findViewById(R.id.tv_step_two),
                findViewById(R.id.tv_step_three),
                findViewById(R.id.tv_step_four),
                findViewById(R.id.tv_step_five)
        )
    }

    private val tvText by lazy {
        arrayOf<TextView>(
                findViewById(R.id.tv_text_one),
                findViewById(R.id.tv_text_two),
                findViewById(R.id.tv_text_three),
                findViewById(R.id.tv_text_four),
                findViewById(R.id.tv_text_five)
        )
    }

    private val vvLine by lazy {
        arrayOf<View>(
                findViewById(R.id.vv_step_one),
                findViewById(R.id.vv_step_two),
                findViewById(R.id.vv_step_three),
                findViewById(R.id.vv_step_four)
        )
    }

    fun setSteps(array: Array<String>, currentStep: Int) {

        // An empty array or more than five steps leaves the view unchanged.
        if (array.isNotEmpty() && array.size <= tvArray.size) {

            // 前面的步骤 对应的TextView
            val sizeLess = array.size - 1
            // With three steps and currentStep 2, slots 0 and 1 are enabled and vvLine[0] is shown
            // and enabled. Step 3 goes to the fifth slot and is disabled, since 2 < 2 is false.
            // Slots 2 and 3 and vvLine 1 and 2 are not touched.
            if (sizeLess > 0) {
                for (i in 0 until sizeLess) {
                    tvArray[i].text = (i + 1).toString()
                    tvArray[i].visibility = View.VISIBLE
                    tvArray[i].isEnabled = i < currentStep
                    tvText[i].text = array[i]
                    tvText[i].visibility = View.VISIBLE
                    tvText[i].isEnabled = i < currentStep
                    if (i != 0) {
                        vvLine[i - 1].visibility = View.VISIBLE
                        vvLine[i - 1].isEnabled = i < currentStep
                    }
                }
            }
            // 最后一个 对应的TextView
            tvArray[tvArray.size - 1].text = array.size.toString()
            tvArray[tvArray.size - 1].visibility = View.VISIBLE
            tvArray[tvArray.size - 1].isEnabled = array.size - 1 < currentStep
            tvText[tvText.size - 1].text = array[array.size - 1]
            tvText[tvText.size - 1].visibility = View.VISIBLE
            tvText[tvText.size - 1].isEnabled = array.size - 1 < currentStep
            // Only this connector's visibility is set; this method never sets its enabled state.
            if (array.size > 1) {
                vvLine[vvLine.size - 1].visibility = View.VISIBLE
            }
        }
    }
}
