/*
 * Renders city rows into item_city with each city's name, colors the text by the bean's selected
 * flag, and passes row taps to a listener. fillData narrows the generic item and list, and
 * bindCity then fills the view. This adapter never changes which city is selected, so the
 * listener's owner must update the beans and refresh the adapter.
 */
package com.dravobex.guizhu.ui.paycollect.adapter

import android.graphics.Color
import android.widget.TextView
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleListAdapter
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleViewHolder
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.paycollect.PayCollectCityBean

class PayCollectCitySelectAdapter constructor(list: MutableList<Any?>?): SimpleRecycleListAdapter<Any>(R.layout.item_city,list)
{
    /**
     * Stays null until setListener is called, so taps are ignored before then.
     */
    private var listener: OnCitySelectListener? = null

    override fun fillData(
        holder: SimpleRecycleViewHolder?,
        position: Int,
        item: Any?,
        list: List<Any>?
    ) {
        // The item cast fails for any element that is not a city bean, while the list cast is
        // unchecked because of type erasure.
        bindCity(holder, position, item as PayCollectCityBean?,list as? List<PayCollectCityBean> )
    }
    protected fun bindCity(
        holder: SimpleRecycleViewHolder?,
        position: Int,
        item: PayCollectCityBean?,
        list: List<PayCollectCityBean>?
    ) {

        val tv = holder?.findViewById<TextView>(R.id.tv)
        tv?.text = item?.city_name
        if(item?. selected == true){
            tv?.setTextColor(Color.parseColor("#FE7E41"))
        }else{
            tv?.setTextColor(Color.parseColor("#222222"))
        }
        // The captured position matches this row only until the list changes without a rebind.
        holder?.itemView?.setOnClickListener {
            listener?.onSelect(position, item)
        }
    }

    fun setListener(listener: OnCitySelectListener){this.listener = listener}

    interface OnCitySelectListener{
        fun onSelect(position: Int, bean: PayCollectCityBean?)
    }
}
