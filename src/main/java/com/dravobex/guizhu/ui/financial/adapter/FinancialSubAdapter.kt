/*
 * Renders each FinancialBean as a grid cell with an icon and a name, and routes taps to
 * FinancialActions.dispatch. A tap goes from the cell's listener through the companion's
 * handleItemClick to openItem, which passes the tapped view's context along.
 */
package com.dravobex.guizhu.ui.financial.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dormefen.comlib.adapter.recycleview.SimpleRecycleListAdapter
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleViewHolder
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.FinancialBean
import com.dravobex.guizhu.ui.financial.databean.FinancialActions

class FinancialSubAdapter(list: List<FinancialBean>) : SimpleRecycleListAdapter<Any>(R.layout.item_financial_sub, list) {

    override fun fillData(holder: SimpleRecycleViewHolder?, position: Int, t: Any?, entities: List<*>?) {
        bindItem(holder, position, t as FinancialBean?, entities as List<FinancialBean>?)
    }

    protected fun bindItem(holder: SimpleRecycleViewHolder?, position: Int, item: FinancialBean?, datas: List<FinancialBean>?) {
        // A null holder or item leaves the cell as it was.
        if (holder == null || item == null) {
            return
        }
        val iv = holder.findViewById(R.id.iv) as ImageView
        // resId is applied as the view background, not as the image content.
        iv.setBackgroundResource(item.resId)

        val tv = holder.findViewById(R.id.tv) as TextView
        tv.text = item.name
        // The listener is set again on every bind, so a recycled cell opens the item it now shows
        // rather than an earlier one.
        holder.itemView.setOnClickListener { view -> handleItemClick(this, item, view) }
    }

    private fun openItem(context: Context, item: FinancialBean) {
        FinancialActions.dispatch(context, item)
    }

    companion object {

        private fun handleItemClick(adapter: FinancialSubAdapter, item: FinancialBean, view: View) {
            val context = view.context
            adapter.openItem(context, item)
        }
    }
}
