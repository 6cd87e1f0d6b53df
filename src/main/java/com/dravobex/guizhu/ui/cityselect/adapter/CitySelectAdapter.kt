/*
 * Binds city entries to item rows, showing each name in one color when selected and another
 * otherwise, and forwards row taps to a single registered listener.
 */
package com.dravobex.guizhu.ui.cityselect.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleListAdapter
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleViewHolder
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.CityListBean

/**
 * 城市
 */
class CitySelectAdapter(list: List<CityListBean.CityBean>) : SimpleRecycleListAdapter<Any>(R.layout.item_city, list) {

    private var listener: OnCitySelectListener? = null

    /**
     * Called through fillData with the row position. The tap handler captures that position and
     * bean at bind time but reads listener only when tapped, so setListener still works after rows
     * are bound.
     */
    protected fun bindItem(holder: SimpleRecycleViewHolder?, i: Int, cityBean: CityListBean.CityBean?, list: List<CityListBean.CityBean>?) {
        val tv = holder?.findViewById<View>(R.id.tv) as TextView?
        tv?.text = cityBean?.addressName
        if (cityBean != null && cityBean.selected) {
            tv?.setTextColor(Color.parseColor("#FE7E41"))
        } else {
            tv?.setTextColor(Color.parseColor("#222222"))
        }
        holder?.itemView?.setOnClickListener { v ->
            if (listener != null) {
                listener!!.onCitySelected(i, cityBean)
            }
        }
    }

    override fun fillData(holder: SimpleRecycleViewHolder, position: Int, item: Any?, list: List<Any>?) {
        // The base adapter is typed Any, so items and the list are cast back to CityBean here.
        bindItem(holder, position, item as CityListBean.CityBean?, list as List<CityListBean.CityBean>?)
    }

    fun setListener(listener: OnCitySelectListener) {
        this.listener = listener
    }

    interface OnCitySelectListener {
        fun onCitySelected(i: Int, cityBean: CityListBean.CityBean?)
    }
}
