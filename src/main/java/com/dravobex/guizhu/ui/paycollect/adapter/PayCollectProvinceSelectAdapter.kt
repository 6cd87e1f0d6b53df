/*
 * Shows province rows in item_city with the province name, colored by each bean's selected flag,
 * and reports taps through OnProvinceSelectListener. fillData casts the generic row to
 * PayCollectProvinceBean before bindProvince fills the view. Changing which province is selected
 * is left to the listener's owner, which must then refresh the adapter so the color follows.
 */
package com.dravobex.guizhu.ui.paycollect.adapter

import android.graphics.Color
import android.widget.TextView
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleListAdapter
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleViewHolder
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.paycollect.PayCollectProvinceBean

class PayCollectProvinceSelectAdapter constructor(list: MutableList<Any?>?): SimpleRecycleListAdapter<Any>(R.layout.item_city, list)
{
    private var listener: OnProvinceSelectListener? = null

    override fun fillData(
        holder: SimpleRecycleViewHolder?,
        position: Int,
        item: Any?,
        list: List<Any>?
    ) {
        bindProvince(holder,position,item as PayCollectProvinceBean?,list as? List<PayCollectProvinceBean>)
    }

    protected fun bindProvince(holder: SimpleRecycleViewHolder?,
                               position: Int,
                               item: PayCollectProvinceBean?,
                               list: List<PayCollectProvinceBean>?
    ){
        val tv = holder?.findViewById<TextView>(R.id.tv)
        tv?.text = item?.province_name
        // Both branches set a color because rows are recycled, so a reused row cannot keep the
        // selected color.
        if(item?.selected == true){
            tv?.setTextColor(Color.parseColor("#FE7E41"))
        }else{
            tv?.setTextColor(Color.parseColor("#222222"))
        }
        holder?.itemView?.setOnClickListener() {
            // The position is captured at bind time, so it matches the row only until the list
            // changes without a rebind.
            listener?.onSelect(position,item)
        }
    }

    fun setListener(listener: OnProvinceSelectListener){this.listener = listener}

    interface OnProvinceSelectListener{
        fun onSelect(position: Int, bean: PayCollectProvinceBean?)
    }
}
