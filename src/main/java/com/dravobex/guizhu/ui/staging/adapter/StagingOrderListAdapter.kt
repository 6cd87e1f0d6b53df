/*
 * Renders staged-purchase orders (StaginOrderItemBean) into item_staging_order rows and turns each
 * order's squareStatus into a coloured state label, up to two action buttons and an optional
 * delivery link. fillData casts each item and hands it to bindItem. bindItem first resets the
 * optional views and then runs one status branch. The repaying and past-due branches delegate to
 * bindPayButtons, whose choice depends on balanceFlag (set through setBalanceFlag) and on the
 * bean's bodyType. Button taps write the chosen pay type into bean.xhPayType where relevant, then
 * call OnOrderBtnClickListener.btnClick with a string code ("1", "2" or "14"); row taps go to
 * OnOrderItemClickListener.
 */
package com.dravobex.guizhu.ui.staging.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleListAdapter
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleViewHolder
import com.dormefen.comlib.utils.ResUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.StaginOrderItemBean
import com.dravobex.guizhu.ui.webview.UrlConfig
import com.dravobex.guizhu.widget.dialog.DialogUtils

class StagingOrderListAdapter(private val mContext: Context) :
    SimpleRecycleListAdapter<Any>(R.layout.item_staging_order) {
    private var itemListener: OnOrderItemClickListener? = null
    private var btnListener: OnOrderBtnClickListener? = null
    /**
     * Colour ints are filled on the first bindItem call; a colorOrange of 0 means they are not
     * loaded yet.
     */
    private var colorOrange: Int = 0
    private var colorGreen: Int = 0
    private var colorRed: Int = 0
    private var colorGray: Int = 0
    private var colorBlack: Int = 0

    /**
     * Null and false both make bindPayButtons show the single balance-pay button; only true offers
     * bill or public-account payment.
     */
    private var balanceFlag: Boolean? = null
    /**
     * These values are written into bean.xhPayType by the pay handlers; the balance-pay label
     * writes null instead.
     */
    val billPayType = 1
    val walletPayType = 2
    val publicAccountPayType = 10
    /**
     * These codes are sent as the first argument of btnClick; this adapter sends downPayCode,
     * xhPayCode and confirmOrderCode.
     */
    val balancePayCode = "0"
    private val downPayCode = "1"//去支付
    private val xhPayCode = "2"
    private val publicAccountCode = "3"
    private val refundCode = "11"
    private val closeCode = "12"
    private val confirmOrderCode = "14"//待确认
    /**
     * A dealType of 2 makes the delivery link visible in bindPrimaryPayTake.
     */
    private val dealTypeDownPay = 2
    /**
     * squareStatus values matched in bindItem; a status with no branch ends with both action
     * buttons hidden.
     */
    val statusWaitDownPay = 10  // 待支付
    private val statusPendingApproval = 11
    val statusApproving = 12  // 审批中
    val statusApprovalFailed = 13  // 审批失败
    val statusWaitConfirm = 14  // 待确认
    val statusProcessing = 30  // 进行中
    val statusRepaying = 31  // 还款中
    val statusPastDue = 32  // 逾期
    val statusFinished = 41  // 已完成
    val statusTerminated = 52  // 终止

    override fun fillData(
        simpleRecycleViewHolder: SimpleRecycleViewHolder,
        i: Int,
        o: Any?,
        list: List<Any?>?
    ) {
        bindItem(simpleRecycleViewHolder, i, o as StaginOrderItemBean?, list as List<StaginOrderItemBean>?)
    }

    protected fun bindItem(holder: SimpleRecycleViewHolder, position: Int, bean: StaginOrderItemBean?, list: List<StaginOrderItemBean>?) {
        // Colours are resolved only on the first bind, so later binds skip the resource lookups;
        // applyStrokeButtonStyle relies on this having happened.
        if (colorOrange == 0) {
            colorOrange = ContextCompat.getColor(mContext, R.color.orange_FE7E41)
            colorGreen = ContextCompat.getColor(mContext, R.color.green_69925A)
            colorRed = ContextCompat.getColor(mContext, R.color.red_FF2442)
            colorGray = ContextCompat.getColor(mContext, R.color.gray_CCCCCC)
            colorBlack = ContextCompat.getColor(mContext, R.color.black_191919)
        }
        holder.setText(R.id.tv_counter_num, mContext.getString(R.string.text_counter_num))
            .setText(R.id.tv_should_pay, mContext.getString(R.string.text_should_pay))
            .setText(R.id.tv_downpay, mContext.getString(R.string.text_downpay))
            .setText(R.id.tv_balance_pay, mContext.getString(R.string.text_balance))
            .setText(R.id.tv_stage_count, mContext.getString(R.string.text_stage_count))
        // Tapping a caption opens a content dialog with explanatory text; the down-payment caption
        // below uses text_stage_count_content.
        holder.itemView.findViewById<TextView>(R.id.tv_should_pay).setOnClickListener{
            var tmpContent = mContext.getString(R.string.text_should_pay_content)
            DialogUtils.showContentDialog(mContext, tmpContent)
        }
        holder.itemView.findViewById<TextView>(R.id.tv_downpay).setOnClickListener{
            var tmpContent = mContext.getString(R.string.text_stage_count_content)
            DialogUtils.showContentDialog(mContext, tmpContent)
        }
        // With a null bean the labels still bind, and Kotlin string concatenation prints the
        // missing fields as the text null.
        holder.setText(R.id.tv_order_num, mContext.getString(R.string.text_order_no) + bean?.orderNo)
            .setText(R.id.tv_counter_value, bean?.applyNumber.toString() + "台")
            .setText(R.id.tv_downpay_value, "￥" + bean?.downPayAmount)
            .setText(R.id.tv_balance_pay_value, "￥" + bean?.balancePayAmount)
            .setText(R.id.tv_total_pay_value, "￥" + bean?.copeedAmount)
            .setText(R.id.tv_stage_count_value, "" + bean?.applyTerm + "期")

        val stateText = StringBuilder()
        val stateTV = holder.itemView.findViewById(R.id.tv_order_state) as TextView
        val positiveStateTv = holder.itemView.findViewById(R.id.tv_order_take_btn) as TextView
        val firstOptTV = holder.itemView.findViewById(R.id.tv_order_btn) as TextView
        val secOptTV = holder.itemView.findViewById(R.id.tv_order_btn2) as TextView

        val currentTitleTv = holder.itemView.findViewById(R.id.tv_current_state) as TextView
        currentTitleTv.text = mContext.getString(R.string.text_current_state)
        val currentValueTv = holder.itemView.findViewById(R.id.tv_current_state_value) as TextView

        // These resets run before the status branches because rows are recycled; without them, a
        // button or link made visible for one order would stay visible for the next.
        firstOptTV.visibility = View.VISIBLE
        secOptTV.visibility = View.GONE
        positiveStateTv.visibility = View.GONE
        currentTitleTv.visibility = View.GONE
        currentValueTv.visibility = View.GONE
        val status = bean?.squareStatus
        // With a null bean or status, no branch runs and the label is cleared below, but the first
        // button stays visible with its previous text and listener.
        if (bean != null && status != null) {
            // Status 10 shows an orange label and a primary button whose tap sends downPayCode
            // "1".
            if (status == statusWaitDownPay) {  // 待支付
                stateText.append(mContext.getString(R.string.text_wait_down_pay))
                stateTV.setTextColor(colorOrange)
                stateTV.text = stateText

                firstOptTV.text = mContext.getString(R.string.text_down_pay)
                applyPrimaryButtonStyle(firstOptTV)

                firstOptTV.setOnClickListener { view -> onDownPayClick(bean, view) }
            } else if (status == statusApproving) {//审批中
                // Approving (12), approval failed (13), processing (30), status 51 and terminated
                // (52) show only a coloured label, with both action buttons hidden.
                stateText.append(mContext.getString(R.string.text_approval_ing))
                stateTV.setTextColor(colorGreen)
                stateTV.text = stateText

                firstOptTV.visibility = View.GONE
                secOptTV.visibility = View.GONE
            } else if (status == statusApprovalFailed) {//审批失败
                stateText.append(mContext.getString(R.string.text_approval_fail))
                stateTV.setTextColor(colorRed)
                stateTV.text = stateText

                firstOptTV.visibility = View.GONE
                secOptTV.visibility = View.GONE
            } else if (status == statusWaitConfirm) {//待确认
                stateText.append(mContext.getString(R.string.text_wait_confirm))
                stateTV.setTextColor(colorOrange)
                stateTV.text = stateText

                // Status 14 shows a confirm button whose tap sends confirmOrderCode "14".
                firstOptTV.text = mContext.getString(R.string.text_confirm_order)
                applyPrimaryButtonStyle(firstOptTV)
                firstOptTV.setOnClickListener { view -> onConfirmOrderClick(bean, view) }
            } else if (status == statusRepaying) {//还款中
                // Repaying (31) and past due (32) bind the same buttons and delivery link and
                // differ only in label text and colour, green versus red.
                stateText.append(mContext.getString(R.string.text_repayment_ing))
                stateTV.setTextColor(colorGreen)
                stateTV.text = stateText

                bindPayButtons(bean, firstOptTV, secOptTV)

                bindPrimaryPayTake(bean, positiveStateTv)
            } else if (status == statusPastDue) {//逾期
                stateText.append(mContext.getString(R.string.text_past_due))
                stateTV.setTextColor(colorRed)
                stateTV.text = stateText

                bindPayButtons(bean, firstOptTV, secOptTV)
                bindPrimaryPayTake(bean, positiveStateTv)
            } else if (status == statusFinished) { //    已完成
                // Finished orders hide the action buttons but still show the delivery link when
                // dealType is 2.
                stateText.append(mContext.getString(R.string.text_finished))
                stateTV.setTextColor(colorGray)
                stateTV.text = stateText

                firstOptTV.visibility = View.GONE
                secOptTV.visibility = View.GONE

                bindPrimaryPayTake(bean, positiveStateTv)
            } else if (status == statusProcessing) {//进行中
                stateText.append(mContext.getString(R.string.text_processing))
                stateTV.setTextColor(colorOrange)
                stateTV.text = stateText

                firstOptTV.visibility = View.GONE
                secOptTV.visibility = View.GONE
            } else if (status == 51) {// 已取消
                stateText.append(mContext.getString(R.string.text_canceled))
                stateTV.setTextColor(colorGray)
                stateTV.text = stateText

                firstOptTV.visibility = View.GONE
                secOptTV.visibility = View.GONE
            } else if (status == statusTerminated) {// 终止
                stateText.append(mContext.getString(R.string.text_terminate_agreement))
                stateTV.setTextColor(colorRed)
                stateTV.text = stateText

                firstOptTV.visibility = View.GONE
                secOptTV.visibility = View.GONE
            } else {
                // Unlisted statuses such as statusPendingApproval (11) end here with no label text
                // and no action buttons.
                currentTitleTv.visibility = View.GONE
                currentValueTv.visibility = View.GONE
                firstOptTV.visibility = View.GONE
                secOptTV.visibility = View.GONE
            }
        }
        // This runs again after the branches so that the null and unlisted cases clear label text
        // left over from a recycled row.
        stateTV.text = stateText

        // The row handler is attached only if a listener was registered before binding.
        if (itemListener != null) {
            holder.itemView.setOnClickListener { view -> onItemClick(bean, view) }
        }
    }

    fun setItemListener(listener: OnOrderItemClickListener?) {
        this.itemListener = listener
    }

    fun setBtnListener(listener: OnOrderBtnClickListener?) {
        this.btnListener = listener
    }

    private fun applyPrimaryButtonStyle(button: TextView) {
        button.setTextColor(ContextCompat.getColor(mContext, R.color.white))
        button.setBackgroundResource(R.drawable.shape_btn_orange)
    }

    /**
     * Uses the cached orange, so it gives colour 0 if called before bindItem has loaded the
     * colours.
     */
    private fun applyStrokeButtonStyle(button: TextView){
        button.setTextColor(colorOrange)
        button.setBackgroundResource(R.drawable.shape_stroke_btn_orange)
    }

    /**
     * Formats UrlConfig.stagDeliveryUrl with orderNo and then contractNo, and opens the result
     * through the ARouter "webView" route as its url extra.
     */
    private fun openDeliveryPage(bean: StaginOrderItemBean) {
        ARouter.getInstance().build("webView").withString(
            "url",
            String.format(UrlConfig.stagDeliveryUrl, bean.orderNo, bean.contractNo)
        ).navigation()
    }

    /**
     * Type 1 gives the primary style and any other value the stroke style. On a tap,
     * onPayTypeClick works out the payment kind by comparing this label with resource strings, so
     * the content passed here must be one of those strings.
     */
    private fun bindButton(
        bean: StaginOrderItemBean,
        button: TextView,
        content: String,
        type: Int
    ) {
        button.text = content
        if (type == 1) {//primary
            applyPrimaryButtonStyle(button)
        } else {//stroke
            applyStrokeButtonStyle(button)
        }
        button.setOnClickListener { view -> onPayTypeClick(content, bean, view) }
    }

    /**
     * Puts bill payment on the stroke first button and wallet payment on the primary second
     * button, which becomes visible here; a wallet tap sets xhPayType to 2.
     */
    private fun bindBillPayButtons(
        bean: StaginOrderItemBean,
        firstOptTV: TextView,
        secondOptTV: TextView
    ) {
        val tmpContent = ResUtil.getString(R.string.text_xh_bill_pay)
        bindButton(bean, firstOptTV, tmpContent, 2)

        applyStrokeButtonStyle(firstOptTV)

        secondOptTV.visibility = View.VISIBLE
        secondOptTV.text = mContext.getString(R.string.text_xh_wallet_pay)
        applyPrimaryButtonStyle(secondOptTV)

        secondOptTV.setOnClickListener { view -> onWalletPayClick(bean, view) }
    }
    /**
     * Uses the same layout as bindBillPayButtons, with the public-account label on the first
     * button; the second button's tap sets xhPayType to walletPayType (2).
     */
    private fun bindPublicAccountButtons(
        bean: StaginOrderItemBean,
        firstOptTV: TextView,
        secondOptTV: TextView
    ) {
        val tmpContent = ResUtil.getString(R.string.text_public_account)
        bindButton(bean, firstOptTV, tmpContent, 2)

        applyStrokeButtonStyle(firstOptTV)

        secondOptTV.visibility = View.VISIBLE
        secondOptTV.text = mContext.getString(R.string.text_xh_wallet_pay)
        applyPrimaryButtonStyle(secondOptTV)

        secondOptTV.setOnClickListener { view -> onPublicAccountWalletClick(bean, view) }
    }
    /**
     * With balanceFlag true, a bodyType of 3 gives the public-account and wallet buttons, and a
     * bodyType of 1 or null gives the bill and wallet buttons. A null or false flag gives one
     * primary balance-pay button. The second button is hidden first so the one-button case does
     * not show a recycled second button.
     */
    private fun bindPayButtons(bean: StaginOrderItemBean, firstOptTV: TextView, secondOptTV: TextView) {
        secondOptTV.visibility = View.GONE
        if (null == balanceFlag) {
            val tmpContent = ResUtil.getString(R.string.text_balance_pay)
            bindButton(bean, firstOptTV, tmpContent, 1)
        } else {
            if (balanceFlag!!) {
                // True only when bodyType is set and is not 1.
                if (null != bean.bodyType && (null == bean.bodyType || bean.bodyType != 1)) {
                    bindPublicAccountButtons(bean, firstOptTV, secondOptTV)
                } else {
                    bindBillPayButtons(bean, firstOptTV, secondOptTV)
                }
            } else {
                val tmpContent = ResUtil.getString(R.string.text_balance_pay)
                bindButton(bean, firstOptTV, tmpContent, 1)
            }
        }
    }

    /**
     * This only ever makes the link visible; hiding it relies on the reset at the start of
     * bindItem. The listener is set in every case, but a GONE view receives no taps.
     */
    private fun bindPrimaryPayTake(bean: StaginOrderItemBean, positiveStateTv: TextView) {
        if (null != bean.dealType && bean.dealType == dealTypeDownPay) positiveStateTv.visibility = View.VISIBLE

        positiveStateTv.setOnClickListener { view ->
            openDeliveryPage(bean)
        }
    }

    /**
     * The setter does not refresh rows, so the flag applies only to rows bound after the call.
     */
    fun setBalanceFlag(balanceFlag: Boolean?) {
        this.balanceFlag = balanceFlag
    }

    /**
     * Each button handler forwards a fixed code and the bean, and does nothing when no
     * OnOrderBtnClickListener is set.
     */
    private fun onDownPayClick(bean: StaginOrderItemBean, view: View) {
        if (null != btnListener) btnListener!!.btnClick(downPayCode, bean)
    }
    private fun onConfirmOrderClick(bean: StaginOrderItemBean, view: View) {
        if (null != btnListener) btnListener!!.btnClick(confirmOrderCode, bean)
    }

    private fun onItemClick(bean: StaginOrderItemBean?, view: View) {
        if (null != itemListener) itemListener!!.itemClick(bean)
    }

    /**
     * The balance-pay label maps to null, bill to 1, wallet to 2 and public account to 10; a label
     * matching none of these leaves xhPayType unchanged. Every case then sends xhPayCode "2", so
     * the listener tells the cases apart by bean.xhPayType.
     */
    private fun onPayTypeClick(content: String, bean: StaginOrderItemBean, view: View) {
        if (TextUtils.equals(content, ResUtil.getString(R.string.text_balance_pay))) {
            bean.xhPayType = null
        } else if (TextUtils.equals(
                content,
                ResUtil.getString(R.string.text_xh_bill_pay)
            )
        ) {
            bean.xhPayType = billPayType
        } else if (TextUtils.equals(
                content,
                ResUtil.getString(R.string.text_xh_wallet_pay)
            )
        ) {
            bean.xhPayType = walletPayType
        } else if (TextUtils.equals(
                content,
                ResUtil.getString(R.string.text_public_account)
            )
        ) {
            bean.xhPayType = publicAccountPayType
        }
        if (null != btnListener) btnListener!!.btnClick(xhPayCode, bean)
    }

    private fun onWalletPayClick(bean: StaginOrderItemBean, view: View) {
        bean.xhPayType = walletPayType
        if (null != btnListener) btnListener!!.btnClick(xhPayCode, bean)
    }

    private fun onPublicAccountWalletClick(bean: StaginOrderItemBean, view: View) {
        bean.xhPayType = walletPayType
        if (null != btnListener) btnListener!!.btnClick(xhPayCode, bean)
    }

    interface OnOrderItemClickListener {
        fun itemClick(bean: StaginOrderItemBean?)
    }

    /**
     * type is one of the code strings above, for example "1" for down payment.
     */
    interface OnOrderBtnClickListener {
        fun btnClick(type: String, bean: StaginOrderItemBean?)
    }
}
