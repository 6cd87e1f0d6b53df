/*
 * Renders each selectable item as a row with its content, colouring the text orange and showing
 * the state icon only when the item's state flag is true. Row clicks are passed to an optional
 * listener.
 */
package com.dravobex.guizhu.widget

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dormefen.comlib.adapter.recycleview.SimpleRecycleListAdapter
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleViewHolder
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.IUnionSelect

class UnionSelectAdapter<T : IUnionSelect<T>>(mData: List<T>) :
    SimpleRecycleListAdapter<T>(R.layout.item_union_select, mData) {
    /**
     * Receives this adapter and the clicked item. While it is null, clicks do nothing.
     */
    var listener: ((adapter: UnionSelectAdapter<T>, selectResult: T?) -> Unit)? = null
    private val defaultTextColor = Color.parseColor("#191919")
    private val selectedTextColor = Color.parseColor("#FE7E41")

    override fun fillData(holder: SimpleRecycleViewHolder?, i1: Int, data: T?, datas: MutableList<T>?) {
        bindItem(holder, i1, data, datas)
    }

    protected fun bindItem(holder: SimpleRecycleViewHolder?, i1: Int, select: T?,list: MutableList<T>?){
        val tvContent = holder?.findViewById(R.id.tv_content) as TextView?
        tvContent?.text = select?.content
        // A null item counts as unselected and gets the dark colour and a hidden icon.
        tvContent?.setTextColor(if (select?.state == true) selectedTextColor else defaultTextColor)
        (holder?.findViewById(R.id.iv_state) as ImageView?)?.visibility = if (select?.state == true) View.VISIBLE else View.INVISIBLE
        // The listener is read when the row is clicked, not when it is bound, so a listener
        // assigned after binding still receives clicks.
        holder?.itemView?.setOnClickListener {
            listener?.invoke(this, select)
        }
    }
}
