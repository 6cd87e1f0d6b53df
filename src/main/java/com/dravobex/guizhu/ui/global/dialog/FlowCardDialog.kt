/*
 * Shows a full-width flow-card bill notice, worded as a due reminder or an overdue reminder
 * depending on the pop type. An object-level flag stops a second copy while one is open: show()
 * sets it, and the cancel and dismiss listeners clear it. The bean's sign flag chooses between a
 * single pay-now button and a pair of pay and auth buttons. Every button closes the dialog before
 * running its own callback, and the dismiss listener also runs the common callback on each close.
 */
package com.dravobex.guizhu.ui.global.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dormefen.comlib.utils.DisplayUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.FlowCardBean
import com.dravobex.guizhu.widget.dialog.sized.SizedDialog

/**
 * @Title: com.dravobex.guizhu.ui.global.dialog.FlowCardDialog.kt
 * @Package com.dravobex.guizhu.ui.global.dialog
 */
object FlowCardDialog {
    private var showing = false
    /**
     * Lets code outside the dialog set or clear the open guard directly.
     */
    fun setShowing(b: Boolean) {
        showing = b
    }

    @JvmStatic
    fun show(
        context: Context,
        flowCardBean: FlowCardBean,
        blockAuth: () -> Unit,
        blockPay: () -> Unit,
        blockCommon: () -> Unit,
    ) {
        if (showing) return
        setShowing(true)
        val dialog = SizedDialog(
            context,
            R.style.BaseDialog,
            R.layout.dialog_flow_card,
            width = DisplayUtil.getScreenWidth()
        )
        dialog.apply {
            val title = findViewById<TextView>(R.id.tv_flow_title)
            val tvPayNow = findViewById<TextView>(R.id.tv_flow_pay_now)
            val layoutButton = findViewById<LinearLayout>(R.id.layout_flow_button)
            val pay = findViewById<TextView>(R.id.tv_flow_pay)
            val auth = findViewById<TextView>(R.id.tv_flow_auth)
            val content = findViewById<TextView>(R.id.tv_flow_content)
            // Each hyphen in the bill month becomes 年 and 月 is appended, so a year-month value
            // reads as year 年 month 月 and fills the format slot of either message.
            val month = flowCardBean.iotCardFeeBillMonth?.replace("-", "年") + "月"
            // Pop type 5 hides the extra description line and pop type 6 shows it; any other value
            // leaves the title and content as the layout provides them.
            if (flowCardBean.popType == 5) {
                title.text = context.getString(R.string.text_flow_notify)
                val string = context.getString(R.string.text_content_flow_card_pay)
                val formatString = String.format(string, month)
                content.text = formatString
                findViewById<TextView>(R.id.tv_flow_content_des).visibility = View.GONE
            } else if (flowCardBean.popType == 6) {
                title.text = context.getString(R.string.text_flow_overdue_notify)
                val string = context.getString(R.string.text_content_flow_card_overdue)
                val formatString = String.format(string, month)
                content.text = formatString
                findViewById<TextView>(R.id.tv_flow_content_des).visibility = View.VISIBLE
            }
            // A null sign flag counts as false and gives the single pay-now button.
            if (flowCardBean.needSign == true) {
                layoutButton.visibility = View.VISIBLE
                tvPayNow.visibility = View.GONE
            } else {
                layoutButton.visibility = View.GONE
                tvPayNow.visibility = View.VISIBLE
            }
            setOnCancelListener {
                dismiss()
                setShowing(false)
            }
            setOnDismissListener {
                blockCommon.invoke()
                setShowing(false)
            }
            tvPayNow.setOnClickListener {
                dismiss()
                blockPay()
            }
            pay.setOnClickListener {
                dismiss()
                blockPay()
            }
            auth.setOnClickListener {
                dismiss()
                blockAuth()
            }
            findViewById<ImageView>(R.id.iv_flow_cancel).setOnClickListener {
                dismiss()
            }
            show()
        }
    }
}
