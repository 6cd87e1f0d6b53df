/*
 * Two-column picker: the left list shows the top-level items and the right list shows the children
 * of the highlighted top item. setData stores a deepCopy of each input item and then chooses the
 * initial selection from the state flags. Clicking a top row moves the highlight and reloads the
 * child column. Clicking a child row highlights it and reports both picks to the checked listener.
 * The adapters hold topItems and childItems themselves, so those lists are only mutated in place
 * and each change is followed by notifyDataSetChanged.
 */
package com.dravobex.guizhu.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.CollectionUtils
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.IUnionSelect

class UnionSelectView<T : IUnionSelect<T>> constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Set through setCheckedListener and called only after a child row is clicked, never from
     * setData.
     */
    private var checkedListener: ((top: T?, child: T?) -> Unit)? = null
    private val items = arrayListOf<T>()
    /**
     * The top item currently flagged as selected. It also decides which children are shown.
     */
    private var selected: T? = null
    /**
     * Stays null until a child is checked, either in the data or by a click.
     */
    private var selectedChild: T? = null
    private val topItems = arrayListOf<T>()
    private val childItems = arrayListOf<T>()
    /**
     * Properties initialise in declaration order, so topItems and childItems must be declared
     * above this line; otherwise the adapters would receive lists that are not yet created.
     */
    private val topAdapter = createTopAdapter()
    private val childAdapter = createChildAdapter()
    private var topRecycler: RecyclerView? = null
    private var childRecycler: RecyclerView? = null

    /**
     * Runs after the adapters exist, so both RecyclerViews can be wired to them immediately.
     */
    init {
        val v = LayoutInflater.from(context).inflate(layoutId, this, true)
        v.findViewById<RecyclerView>(R.id.rl_f).run {
            layoutManager = LinearLayoutManager(context)
            adapter = topAdapter
            topRecycler = this
        }
        v.findViewById<RecyclerView>(R.id.rl_s).run {
            layoutManager = LinearLayoutManager(context)
            adapter = childAdapter
            childRecycler = this
        }
    }

    val layoutId: Int
        get() = R.layout.view_union_select

    fun setData(t: List<T>) {
        items.clear()
        t.forEach {
            items.add(it.deepCopy())
        }
        // When CollectionUtils.isEmpty returns true for the stored list, both columns are emptied and no selection
        // is made.
        if (CollectionUtils.isEmpty(items)) {
            topItems.clear()
            topAdapter.notifyDataSetChanged()
            childItems.clear()
            childAdapter.notifyDataSetChanged()
            return
        }

        // 找 selection
        refreshSelection()
    }

    /**
     * Example: states [false, true, false] give top = 1. All false gives top = 0, and item 0 is
     * then flagged true. setData calls this only when items is non-empty, so the index is always
     * valid.
     */
    private fun refreshSelection() {
        topItems.clear()
        topItems.addAll(items)

        // first checked item, or the first item when none is checked
        var top = 0
        run {
            items.forEachIndexed { index, any ->
                if (any.state) {
                    top = index
                    // Leaves only the outer run block, so the first checked item wins.
                    return@run
                }
            }
        }
        topItems[top].state = true
        selected = topItems[top]
        topAdapter.notifyDataSetChanged()
        topRecycler?.scrollToPosition(top)

        var childTop = 0
        childItems.clear()
        // When the selected item has no children, the child column stays empty and childTop stays
        // 0.
        selected?.child?.run {
            run {
                childItems.addAll(this)
                forEachIndexed { index, any ->
                    if (any.state) {
                        selectedChild = any
                        childTop = index
                        return@run
                    }
                }
            }
        }
        childAdapter.notifyDataSetChanged()
        if (!CollectionUtils.isEmpty(childItems)) {
            childRecycler?.scrollToPosition(childTop)
        }


    }

    /**
     * Clearing the old flags before setting the new one keeps a single highlighted row. The child
     * selection is dropped because it belonged to the previous top item. The checked listener is
     * not called here.
     */
    fun createTopAdapter() = UnionSelectAdapter(topItems).apply {
        listener = { _, select ->
            selected?.state = false
            select?.state = true
            selected = select
            notifyDataSetChanged()

            selectedChild?.state = false
            selectedChild = null

            childItems.clear()
            select?.child?.run {
                childItems.addAll(this)
            }
            childAdapter.notifyDataSetChanged()
        }
    }

    fun createChildAdapter() = UnionSelectAdapter(childItems).apply {
        listener = { adapter, select ->
            selectedChild?.state = false
            select?.state = true
            selectedChild = select
            notifyDataSetChanged()
            post {
                try {
                    checkedListener?.invoke(selected, selectedChild)
                } catch (e: Exception) {
                    Log.e("UnionSelectView", "checked listener failed", e)
                }
            }
        }
    }

    fun setCheckedListener(block: (top: T?, child: T?) -> Unit) {
        checkedListener = block
    }
}
