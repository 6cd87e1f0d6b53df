/*
 * Binds each repair record to one list row. fillData casts the item and passes it to bindItem,
 * which fills the text fields, picks the status label and its color, and wires the row click to
 * itemClickListener. The two colors are resolved on the first bind and reused for every later row.
 */
package com.dravobex.guizhu.ui.repair.adapter

import android.content.Context
import android.text.TextUtils
import android.widget.TextView
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleListAdapter
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleViewHolder
import com.dormefen.comlib.utils.ResUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.RepairRecordItemBean

class RepairRecordListAdapter(private val context: Context) :
        SimpleRecycleListAdapter<Any>(R.layout.item_repair_record) {

    /**
     * Zero means not loaded yet; bindItem fills both colors together the first time it runs.
     */
    private var orangeColor = 0
    private var grayColor = 0

    override fun fillData(holder: SimpleRecycleViewHolder, position: Int, itemData: Any?, list: MutableList<Any>?) {
        // Every item must be a RepairRecordItemBean or null; any other type makes the cast throw
        // ClassCastException.
        bindItem(holder, position, itemData as RepairRecordItemBean?, list as MutableList<RepairRecordItemBean>?)
    }

    private var itemClickListener: ItemClickListener? = null

    /**
     * 自定义item布局的绑定方法
     * @param holder RecyclerView.ViewHolder核心类
     * @param position item点击的位置
     * @param bean 该位置对应的模型
     */
    protected fun bindItem(holder: SimpleRecycleViewHolder, position: Int, bean: RepairRecordItemBean?, list: MutableList<RepairRecordItemBean>?) {
        if (orangeColor == 0) {
            orangeColor = ResUtil.getColor(R.color.orange_FE7E41)
            grayColor = ResUtil.getColor(R.color.gray_999999)
        }
        holder.setText(R.id.tv_repair_no, bean?.outerApplyCode)
                .setText(R.id.tv_device_no, bean?.deviceCode)
                .setText(R.id.tv_site_name, bean?.siteName)
                .setText(R.id.tv_fault_reason, bean?.firstReasonName + "-" + bean?.secondReasonName)
                .setText(R.id.tv_repairer, bean?.applicantName)
                .setText(R.id.tv_apply_time, bean?.gmtCreate)

        val stateTxt = holder.findViewById<TextView>(R.id.tv_repair_state)

        // Status "1" (in progress, orange) and status "2" (finished, gray) set the label.
        // Other values clear the label.
        when {
            // TextUtils.equals treats a null status as unequal to both codes, so a null bean or
            // status falls to the else branch.
            TextUtils.equals(bean?.status, "1") -> {
                stateTxt.text = ResUtil.getString(R.string.text_ing)
                stateTxt.setTextColor(orangeColor)
            }
            TextUtils.equals(bean?.status, "2") -> {
                stateTxt.text = ResUtil.getString(R.string.text_finished)
                stateTxt.setTextColor(grayColor)
            }
            else -> stateTxt.text = ""
        }

        // The click handler is only attached when a listener is already set at bind time. The
        // handler reads the listener again on each click, so clearing it later turns clicks into
        // no-ops.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener {
                itemClickListener?.onItemClick(bean)
            }
        }
    }

    /**
     * Set this before rows are bound; rows bound earlier get no click handler until they are bound
     * again.
     */
    public fun setItemClickListener(listener: ItemClickListener?) {
        itemClickListener = listener
    }

    interface ItemClickListener {
        fun onItemClick(bean: RepairRecordItemBean?): Unit
    }

}
