/*
 * Binds each staged-payment item to one list row and exposes two callbacks, one for the row and
 * one for the row's two pay buttons. fillData fills the order number, term count, sub-order
 * number, status text and two amounts, then shows both pay buttons only when orderStatus equals
 * payableStatus. Each button reports its own pay type with the item, and the pay listener is read
 * when the button is tapped. The row listener, by contrast, is checked at bind time, so it should
 * be set before rows are bound.
 */
package com.dravobex.guizhu.ui.stagingpay.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.dormefen.comlib.adapter.recycleview.SimpleRecycleListAdapter
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleViewHolder
import com.dormefen.comlib.utils.MoneyUtil
import com.dormefen.comlib.utils.ResUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.StagingPayItemBean

class StagingPayListAdapter(private val context: Context):
    SimpleRecycleListAdapter<StagingPayItemBean>(
        R.layout.item_staging_pay
    ) {

    private var payClickListener: OnPayClickListener? = null
    private var itemClickListener: OnItemClickListener? = null

    // resolved once, on the first bind
    private var orangeColor = 0
    private var greenColor = 0
    private var redColor = 0
    private var grayColor = 0
    private var blackColor = 0

    /**
     * Pay type sent when the first button is tapped. It is public so listeners can tell which
     * button fired.
     */
    val firstPayType = "0"

    private val secondPayType = "1"

    /**
     * orderStatus value that makes both pay buttons visible.
     */
    val payableStatus = 3

    interface OnPayClickListener {
        fun onPayClick(payType: String, item: StagingPayItemBean?)
    }

    interface OnItemClickListener {
        fun onItemClick(item: StagingPayItemBean?)
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    fun setOnPayClickListener(listener: OnPayClickListener?) {
        payClickListener = listener
    }

    override fun fillData(holder: SimpleRecycleViewHolder, pos: Int, item: StagingPayItemBean?, pay: MutableList<StagingPayItemBean>?) {

        // All five colors are loaded together, so testing orangeColor alone tells whether the
        // first bind has already run.
        if(orangeColor == 0){
            orangeColor = ResUtil.getColor(R.color.orange_FE7E41)
            greenColor = ResUtil.getColor(R.color.green_69925A)
            redColor = ResUtil.getColor(R.color.red_FF2442)
            grayColor = ResUtil.getColor(R.color.gray_CCCCCC)
            blackColor = ResUtil.getColor(R.color.black_191919)
        }

        holder.setText(R.id.tv_order_num, ResUtil.getString(R.string.text_order_no) + item?.thirdOrderNo)
            .setText(R.id.tv_stage_count_value, "" + item?.applyTerm + "期")
            .setText(R.id.tv_stage_good_value, item?.subOrderNo)
            .setText(R.id.tv_pay_state, item?.orderStatusDesc)


        // A null amount shows an empty text.
        holder.setText(R.id.tv_balance_payed_value, item?.copeedAmount?.let {
            "￥${MoneyUtil.showDecimalMoney(it.toDouble())}"
        } ?: "")
        // Example: an eachAmount is turned into a Double, formatted by MoneyUtil and prefixed with
        // "￥".
        holder.setText(R.id.tv_repayment_balance_value, item?.eachAmount?.let {
            "￥${MoneyUtil.showDecimalMoney(it.toDouble())}"
        } ?: "")

        val tvBtn = holder.itemView.findViewById<TextView>(R.id.tv_pay_btn)
        val tvBtn2 = holder.itemView.findViewById<TextView>(R.id.tv_pay_btn2)
        // A null orderStatus hides both buttons.
        if(item != null && item.orderStatus == payableStatus){
            tvBtn.visibility = View.VISIBLE
            tvBtn2.visibility = View.VISIBLE
            bindPayButtons(item, tvBtn, tvBtn2)
        }else{
            // Rows are recycled, so the buttons must be hidden explicitly, or a row reused from a
            // payable item would keep visible buttons.
            tvBtn.visibility = View.GONE
            tvBtn2.visibility = View.GONE
        }

        // Checked when the row is bound, so a row bound before setOnItemClickListener gets no
        // click handler until it is bound again.
        itemClickListener?.also {
            holder.itemView.setOnClickListener {
                itemClickListener?.onItemClick(item)
            }
        }
    }

    /**
     * Handlers are replaced on every bind, so each one captures the row's current item rather than
     * the item of a recycled row.
     */
    private fun bindPayButtons(item: StagingPayItemBean, btn1: TextView, btn2: TextView){
        btn1.setOnClickListener {
            payClickListener?.onPayClick(firstPayType, item)
        }
        btn2.setOnClickListener {
            payClickListener?.onPayClick(secondPayType, item)
        }
    }
}
