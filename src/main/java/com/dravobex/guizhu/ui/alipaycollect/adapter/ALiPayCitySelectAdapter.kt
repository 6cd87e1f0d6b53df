/*
 * Binds each city to a shared item layout, showing its name in one of two colors depending on its
 * selected flag. Item taps are forwarded to a listener that is set separately.
 */
package com.dravobex.guizhu.ui.alipaycollect.adapter

import android.graphics.Color
import android.widget.TextView

import com.dormefen.comlib.adapter.recycleview.SimpleRecycleListAdapter
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleViewHolder
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.paycollect.ALiPayCityBean

class ALiPayCitySelectAdapter(list: List<ALiPayCityBean>?) : SimpleRecycleListAdapter<ALiPayCityBean>(R.layout.item_city, list) {
    /**
     * Stays null until setListener is called, and taps before that do nothing.
     */
    private var listener: CityClickListener? = null

    override fun fillData(holder: SimpleRecycleViewHolder?, position: Int, bean: ALiPayCityBean?, list: List<ALiPayCityBean>?) {
        bindItem(holder, position, bean, list)
    }

    private fun bindItem(holder: SimpleRecycleViewHolder?, position: Int, bean: ALiPayCityBean?, list: List<ALiPayCityBean>?) {
        var tv: TextView? = null
        if (holder != null) tv = holder.findViewById(R.id.tv)
        if (tv != null) tv.text = bean?.name
        // A null bean counts as unselected here, so it gets the second color.
        if (bean?.selected == true) {
            tv?.setTextColor(Color.parseColor("#FE7E41"))
        } else {
            tv?.setTextColor(Color.parseColor("#222222"))
        }
        // The lambda reads listener at tap time, so a listener set after binding still receives
        // taps. It reports the position and bean from the most recent bind of this holder.
        holder?.itemView?.setOnClickListener {
            listener?.onItemClick(position, bean)
        }
    }

    fun setListener(listener: CityClickListener?) {
        this.listener = listener
    }

    interface CityClickListener {
        fun onItemClick(position: Int, bean: ALiPayCityBean?)
    }
}
