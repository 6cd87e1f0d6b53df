/*
 * Renders merchant group rows in a selectable list, showing the check icon only on the row whose
 * groupId equals the adapter's selected id. When that id is empty it is loaded from
 * UserPrefs.getGroupId() at bind time. A row click stores the row's groupId and hands the row to
 * the registered OnGroupSelectListener. The adapter does not refresh itself, so the listener must
 * call notifyDataSetChanged for the check icon to move.
 */
package com.dravobex.guizhu.ui.mine.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleListAdapter
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleViewHolder
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.MerchantIdInfoListRes
import com.dravobex.guizhu.utils.UserPrefs

class MineGroupSwitchItemAdapter(private val context: Context) : SimpleRecycleListAdapter<Any>(R.layout.item_swtich_group) {

    /**
     * Starts empty so the first bind reads the stored id; a null or empty id set by a click is
     * replaced from UserPrefs on the next bind.
     */
    private var selectedGroupId: String? = ""
    private var listener: OnGroupSelectListener? = null

    override fun fillData(vh: SimpleRecycleViewHolder, position: Int, o: Any?, list: MutableList<Any>?) {
        bindItem(vh, position, o as MerchantIdInfoListRes?, list as MutableList<MerchantIdInfoListRes>?)
    }

    protected fun bindItem(holder: SimpleRecycleViewHolder, position: Int, res: MerchantIdInfoListRes?, list: MutableList<MerchantIdInfoListRes>?) {
        if (TextUtils.isEmpty(selectedGroupId)) {
            selectedGroupId = UserPrefs.getGroupId()
        }
        holder.setText(R.id.tv_name, res?.merchantShowName)
        (holder.findViewById(R.id.iv_choose) as ImageView).visibility = if (TextUtils.equals(res?.groupId, selectedGroupId)) View.VISIBLE else View.GONE
        (holder.findViewById(R.id.layout_item) as FrameLayout).setOnClickListener {
            setSelectedGroupId(res?.groupId)
            listener?.onSelected(res)
        }


    }

    fun setSelectedGroupId(groupId: String?) {
        selectedGroupId = groupId
    }

    fun setOnGroupSelectListener(listener: OnGroupSelectListener) {
        this.listener = listener
    }


    interface OnGroupSelectListener {
        fun onSelected(merchant: MerchantIdInfoListRes?)
    }
}
