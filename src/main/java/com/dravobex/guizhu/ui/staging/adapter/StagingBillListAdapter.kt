/*
 * Binds repayment bills (RepayOrderItemBean) into item_staging_bill rows, each showing the order
 * number after the text_order_no prefix and a yuan-prefixed amount, and reports row taps to an
 * optional OnBillItemClickListener. fillData gets untyped items from SimpleRecycleListAdapter and
 * passes them, cast, to bindItem. The listener has to be registered before rows bind, because rows
 * bound earlier get no click handler.
 */
package com.dravobex.guizhu.ui.staging.adapter

import android.content.Context
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleListAdapter
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleViewHolder
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.RepayOrderItemBean

class StagingBillListAdapter(private val mContext: Context) :
    SimpleRecycleListAdapter<Any>(R.layout.item_staging_bill) {
    private var itemClickListener: OnBillItemClickListener? = null

    override fun fillData(
        simpleRecycleViewHolder: SimpleRecycleViewHolder,
        i: Int,
        o: Any?,
        list: List<Any?>?
    ) {
        // The casts assume every item is a RepayOrderItemBean or null; any other type throws
        // ClassCastException here.
        bindItem(simpleRecycleViewHolder, i, o as RepayOrderItemBean?, list as List<RepayOrderItemBean>?)
    }

    protected fun bindItem(holder: SimpleRecycleViewHolder, position: Int, bean: RepayOrderItemBean?, list: List<RepayOrderItemBean>?) {
        var tmpContent = mContext.getString(R.string.text_order_no)
        holder.setText(R.id.tv_bill_no, tmpContent + bean?.orderNo)
        // A null, zero or negative amount shows an empty string
        // instead of a price.
        if (bean?.amount != null) {
            // For an amount of 12.5 the label reads ￥12.5.
            if (bean.amount!! > 0.0) {
                holder.setText(R.id.tv_bill_amount, "￥" + bean.amount)
            } else {
                holder.setText(R.id.tv_bill_amount, "")
            }
        } else {
            holder.setText(R.id.tv_bill_amount, "")
        }
        // The click handler is attached only when a listener exists at bind time, and the listener
        // is checked again at tap time.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener { view ->
                if (null != itemClickListener)
                    itemClickListener!!.itemClick(bean)
            }
        }
    }

    fun setItemClickListener(itemClickListener: OnBillItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    interface OnBillItemClickListener {
        fun itemClick(bean: RepayOrderItemBean?)
    }
}
