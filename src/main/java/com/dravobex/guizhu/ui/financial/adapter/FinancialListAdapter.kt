/*
 * Shows one row per group of FinancialBean lists, each with a title and a nested three-column grid
 * of that group's items. fillData casts the generic row value back to a list and passes it to
 * bindGroup. bindGroup reads the title from groupNames at the same position, so groupNames must
 * follow the outer list's order.
 */
package com.dravobex.guizhu.ui.financial.adapter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dormefen.comlib.adapter.recycleview.SimpleRecycleListAdapter
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleViewHolder
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.FinancialBean

class FinancialListAdapter(list: List<List<FinancialBean>>) : SimpleRecycleListAdapter<Any>(R.layout.item_financial, list) {
    val groupNames = ArrayList<String>()

    override fun fillData(holder: SimpleRecycleViewHolder?, position: Int, t: Any?, entities: List<*>?) {
        bindGroup(holder, position, t as List<FinancialBean>?, entities as List<List<FinancialBean>>?)
    }

    protected fun bindGroup(holder: SimpleRecycleViewHolder?, position: Int, list: List<FinancialBean>?, entities: List<List<FinancialBean>>?) {
        // A null holder, or a null or empty group, leaves the row unbound.
        if (holder == null || list == null || list.isEmpty()) {
            return
        }
        try {
            val groupName = groupNames[position]
            holder.setText(R.id.tv_group_name, groupName)

            val rl = holder.findViewById(R.id.rl) as RecyclerView
            // A recycled row keeps its nested adapter, so the adapter is built once per row view
            // and later binds only swap in the group's items through setData.
            if (rl.adapter == null) {
                rl.layoutManager = GridLayoutManager(holder.itemView.context, 3)
                rl.adapter = FinancialSubAdapter(list)
            }
            (rl.adapter as FinancialSubAdapter).setData(list)
        } catch (e: Exception) {

        }
    }
}
