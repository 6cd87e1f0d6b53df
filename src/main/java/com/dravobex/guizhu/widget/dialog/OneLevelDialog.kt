/*
 * Shows a bottom-anchored dialog listing strings that the user picks from, in either single or
 * multiple choice mode. The nested adapter owns a mutable copy of the initially selected strings
 * and changes it as rows are tapped. On confirm, the dialog reads that list back in the order of
 * the source list and passes it to the listener. An empty choice shows a toast and keeps the
 * dialog open. The window height is set in onCreate before the views are bound.
 */
package com.dravobex.guizhu.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleListAdapter
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleViewHolder
import com.dravobex.guizhu.R
import com.dravobex.guizhu.utils.ToastUtil

/**
 * 描述：单/复选一级弹窗
 */
class OneLevelDialog(
    context: Context,
    // 标题
    private val mTitle: String,
    // 列表
    private val mList: List<String>,
    // 选中项
    private val selected: List<String>? = null,
    // 弹窗类型：单选或复选
    private val mDialogType: OneLevelDialogType = OneLevelDialogType.SINGLE
) : Dialog(context, R.style.BaseDialog) {
    // 列表适配器
    private val mAdapter by lazy { OneLevelDialogAdapter(mList, mDialogType, selected?.toMutableList() ?: ArrayList()) }
    // RecyclerView
    private lateinit var mListView: RecyclerView
    /**
     * Optional; if no listener was set, a valid confirm just dismisses the dialog.
     */
    private var listener: OnConfirmListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_one_level)
        // The let block ends in an assignment, which yields non-null Unit, so the elvis return
        // runs only when there is no window, and initViews is then skipped.
        window?.let {
            val lp = it.attributes.apply {
                gravity = Gravity.BOTTOM
                height = computeHeight()
                width = LinearLayout.LayoutParams.MATCH_PARENT
            }
            it.attributes = lp
        } ?: return
        initViews()
    }

    /**
     * 初始化视图
     */
    private fun initViews() {
        findViewById<TextView>(R.id.tv_title).text = mTitle
        mListView = findViewById<RecyclerView>(R.id.rv_list).apply {
            layoutManager = LinearLayoutManager(this@OneLevelDialog.context)
            adapter = this@OneLevelDialog.mAdapter
        }
        // RecyclerView滑动到选中项
        selected?.let {
            // Only the first preselected string is used. Index 0 is already on screen, and a
            // string missing from mList gives -1, so both cases skip the scroll.
            if (it.isNotEmpty() && mList.indexOf(it[0]) > 0) {
                mListView.scrollToPosition(mList.indexOf(it[0]))
            }
        }
        // 关闭/确认点击事件
        setClickListeners()
    }

    /**
     * 关闭事件
     */
    private fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * 关闭/确认点击事件
     */
    private fun setClickListeners() {
        this@OneLevelDialog.apply {
            findViewById<View>(R.id.iv_close).setOnClickListener { onCloseClick(it) }
            findViewById<View>(R.id.tv_confirm).setOnClickListener { onConfirmClick(it) }
        }
    }

    /**
     * 确认点击事件
     */
    private fun onConfirmClick(view: View) {
        // getSelectedItems sorts the adapter's list in place, so the second call returns the same
        // ordered list.
        if (mAdapter.getSelectedItems().isEmpty()) {
            ToastUtil.showShort("请添加选择")
        } else {
            listener?.onConfirm(mAdapter.getSelectedItems())
            dismiss()
        }
    }

    /**
     * 获取底部弹出高度
     * 当数据大于3条且总高度大于等于0.7*屏幕高度时，按照0.7*屏幕高度显示，否则按照wrap_content显示
     */
    private fun computeHeight(): Int {
        // An empty list never gets the capped height; the dialog wraps its content.
        if (mList.isNullOrEmpty()) {
            return LinearLayout.LayoutParams.WRAP_CONTENT
        }
        // Despite its name, this holds the 70% height cap, for example 1400 px on a 2000 px
        // screen.
        val screenHeight = (ScreenUtils.getScreenHeight() * 0.7).toInt()
        // 单项高度
        val itemHeight = context.resources.getDimensionPixelSize(R.dimen.item_switch_group_height)
        // 标题高度
        val titleHeight = context.resources.getDimensionPixelSize(R.dimen.title_switch_group_height)
        val sumHeight = mList!!.size * itemHeight + titleHeight
        // Example: with 100 px items and a 150 px title, 14 items sum to 1550 ≥ 1400, giving 1400;
        // lists of 3 or fewer items always wrap.
        return if (mList!!.size > 3 && screenHeight <= sumHeight) screenHeight else LinearLayout.LayoutParams.WRAP_CONTENT
    }

    /**
     * 设置回调监听事件
     */
    fun setOnConfirmListener(click: OnConfirmListener) {
        this.listener = click
    }

    /**
     * 回调接口
     */
    interface OnConfirmListener {
        fun onConfirm(items: List<String>)
    }

    /**
     * 适配器
     * 已选列表为了保证顺序，和列表的顺序一致
     */
    class OneLevelDialogAdapter(list: List<String>, private val dialogType: OneLevelDialogType, private var selected: MutableList<String>) :  SimpleRecycleListAdapter<String>(R.layout.item_one_level, list) {

        override fun fillData(holder: SimpleRecycleViewHolder, i: Int, data: String, datas: List<String>) {
            // The spacer is shown only under the last row.
            holder.findViewById<View>(R.id.view_space).visibility = if (holder.absoluteAdapterPosition < datas.size-1) View.GONE else View.VISIBLE
            holder.setText(R.id.tv_select, data)
            val ivSelect = holder.findViewById<ImageView>(R.id.iv_select)
            // Both branches clear isSelected before matching, because a recycled holder may still
            // carry the state of another row.
            when(dialogType) {
                // 单选
                OneLevelDialogType.SINGLE -> {
                    ivSelect.isSelected = false
                    ivSelect.setImageResource(R.drawable.selector_dialog_single)
                    for (item in selected) {
                        if (item == data) {
                            ivSelect.isSelected = true
                            break
                        }
                    }
                    // The listener is set again on every bind, so it always refers to this row's
                    // current data.
                    holder.itemView.setOnClickListener { onSingleItemClick(ivSelect,this,data,datas,it) }
                }
                // 多选
                OneLevelDialogType.MULTIPLE -> {
                    ivSelect.isSelected = false
                    ivSelect.setImageResource(R.drawable.selector_dialog_multiple)
                    for (item in selected) {
                        if (item == data) {
                            ivSelect.isSelected = true
                            break
                        }
                    }
                    holder.itemView.setOnClickListener { onMultipleItemClick(ivSelect,this,data, it) }
                }
            }
        }

        /**
         * 单项点击事件
         */
        private fun onSingleItemClick(ivSelect: ImageView, adapter: OneLevelDialogAdapter, data:String, datas: List<String>, view: View) {
            // Tapping a row that is already selected does nothing, so single mode cannot be
            // emptied by tapping.
            if (!ivSelect.isSelected) {
                ivSelect.isSelected = true
                adapter.selected.add(data)
                // 单选，移除之前的选中项
                if (adapter.selected.size > 1) {
                    val position = datas.indexOf(adapter.selected[0])
                    adapter.selected.removeAt(0)
                    adapter.notifyItemChanged(position)
                }
            }
        }

        /**
         * 多选单项点击事件
         */
        private fun onMultipleItemClick(ivSelect: ImageView, adapter: OneLevelDialogAdapter, data:String, view: View) {
            // Toggles this row only; remove drops the first equal string, and other rows are not
            // refreshed.
            if (ivSelect.isSelected) {
                ivSelect.isSelected = false
                adapter.selected.remove(data)
            } else {
                ivSelect.isSelected = true
                adapter.selected.add(data)
            }
        }

        /**
         * 获取选择项目
         */
        fun getSelectedItems(): List<String> {
            // Orders the choices by their index in mData, so the result follows the list order
            // rather than the tap order. It returns the adapter's own list.
            if (selected.size > 1) {
                selected.sortBy { mData.indexOf(it) }
            }
            return selected
        }
    }

    /**
     * 弹窗类型
     * SINGLE:单选, MULTIPLE:复选
     */
    enum class OneLevelDialogType(val type: Int) {
        SINGLE(0), MULTIPLE(1)
    }
}
