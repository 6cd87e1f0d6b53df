/*
 * Renders the operation area as one row per group, each holding a nested five-column grid driven
 * by HomeKingSubAdapter. Titles come from groupNames, which callers fill through getGroupNames and
 * keep index-aligned with the outer list. A missing name throws inside the try, and that row is
 * left unbound.
 */
package com.dravobex.guizhu.ui.home.adapter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleListAdapter
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleViewHolder
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.KingAreaBean

/**
 * 渲染运营区数据
 */
class HomeKingListAdapter(list: List<List<KingAreaBean>>) : SimpleRecycleListAdapter<List<KingAreaBean>>(R.layout.item_home_king, list) {
    private val groupNames = arrayListOf<String>()
    override fun fillData(holder: SimpleRecycleViewHolder?, position: Int, item: List<KingAreaBean>?, objectGroup: MutableList<List<KingAreaBean>>?) {
        holder?.apply {
            item?.let {
                if (it.isNotEmpty()) {
                    try {
                        setText(R.id.tv_group_name, groupNames[position])
                        val rl = findViewById<RecyclerView>(R.id.rl)
                        // The nested adapter is created once per recycled view, and later binds
                        // only swap its data. The group name is written onto the first entry only
                        // at creation, and HomeKingSubAdapter reads it back for tracking.
                        if (rl?.adapter == null) {
                            rl.layoutManager = GridLayoutManager(itemView.context, 5)
                            it[0].configGroupName = groupNames[position]
                            rl.adapter = HomeKingSubAdapter(it)
                        }
                        (rl.adapter as HomeKingSubAdapter).setData(it)
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    /**
     * Returns the live list rather than a copy, so names the caller adds appear on the next bind.
     */
    fun getGroupNames(): ArrayList<String> {
        return groupNames
    }
}
