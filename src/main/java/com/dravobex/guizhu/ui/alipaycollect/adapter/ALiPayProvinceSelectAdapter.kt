/*
 * Lists provinces in the shared item layout, with the name shown and its color taken from the
 * selected flag. Row taps reach an optional listener along with the position and bean from
 * binding.
 */
package com.dravobex.guizhu.ui.alipaycollect.adapter

import android.graphics.Color
import android.widget.TextView

import com.dormefen.comlib.adapter.recycleview.SimpleRecycleListAdapter
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleViewHolder
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.paycollect.ALiPayProvinceBean

class ALiPayProvinceSelectAdapter(list: List<ALiPayProvinceBean>?) : SimpleRecycleListAdapter<ALiPayProvinceBean>(R.layout.item_city, list) {
    /**
     * Null until setListener is called, and taps are ignored while it is null.
     */
    private var listener: ProvinceClickListener? = null

    override fun fillData(holder: SimpleRecycleViewHolder?, position: Int, bean: ALiPayProvinceBean?, list: List<ALiPayProvinceBean>?) {
        bindItem(holder, position, bean, list)
    }

    private fun bindItem(holder: SimpleRecycleViewHolder?, position: Int, bean: ALiPayProvinceBean?, list: List<ALiPayProvinceBean>?) {
        var tv: TextView? = null
        if (holder != null) tv = holder.findViewById(R.id.tv)
        // A missing view or null bean leaves the text unchanged rather than throwing, but a
        // recycled row may still show its earlier name.
        tv?.text = bean?.name
        if (bean?.selected == true) {
            tv?.setTextColor(Color.parseColor("#FE7E41"))
        } else {
            tv?.setTextColor(Color.parseColor("#222222"))
        }
        // This replaces any earlier click listener on the recycled itemView, so each tap reports
        // only this bind's position and bean.
        holder?.itemView?.setOnClickListener {
            listener?.onItemClick(position, bean)
        }
    }

    fun setListener(listener: ProvinceClickListener?) {
        this.listener = listener
    }

    interface ProvinceClickListener {
        fun onItemClick(position: Int, bean: ALiPayProvinceBean?)
    }
}
