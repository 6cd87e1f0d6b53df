/*
 * Displays districts in the same item layout used for cities and provinces. Each row shows the
 * name and picks one of two text colors from its selected flag, and a row tap is sent to an
 * optional listener together with the bound position and bean.
 */
package com.dravobex.guizhu.ui.alipaycollect.adapter

import android.graphics.Color
import android.widget.TextView

import com.dormefen.comlib.adapter.recycleview.SimpleRecycleListAdapter
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleViewHolder
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.paycollect.ALiPayDistrictBean

class ALiPayDistrictSelectAdapter(list: List<ALiPayDistrictBean>?) : SimpleRecycleListAdapter<ALiPayDistrictBean>(R.layout.item_city, list) {

    /**
     * Null until setListener is called, and taps before then are dropped.
     */
    private var listener: DistrictClickListener? = null

    override fun fillData(holder: SimpleRecycleViewHolder?, position: Int, bean: ALiPayDistrictBean?, list: List<ALiPayDistrictBean>?) {
        bindItem(holder, position, bean, list)
    }

    private fun bindItem(holder: SimpleRecycleViewHolder?, position: Int, bean: ALiPayDistrictBean?, list: List<ALiPayDistrictBean>?) {
        var tv: TextView? = null
        if (holder != null) {
            tv = holder.findViewById(R.id.tv)
        }
        if (tv != null) {
            tv.text = bean?.name
        }
        // With a null bean this check is false, so the row falls back to the second color, the
        // same result as a safe call.
        if (bean != null && bean.selected) {
            tv?.setTextColor(Color.parseColor("#FE7E41"))
        } else {
            tv?.setTextColor(Color.parseColor("#222222"))
        }
        holder?.itemView?.setOnClickListener {
            // The listener is read again at tap time, so one set or cleared after binding applies
            // to rows already shown.
            if (listener != null) {
                listener!!.onItemClick(position, bean)
            }
        }
    }

    fun setListener(listener: DistrictClickListener?) {
        this.listener = listener
    }

    interface DistrictClickListener {
        fun onItemClick(position: Int, bean: ALiPayDistrictBean?)
    }
}
