/*
 * Renders the current organisation or role on the home switcher. The switch button shows only when
 * more than one option exists, and its taps go to the listener set through setItemListener.
 */
package com.dravobex.guizhu.ui.home.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleListAdapter
import com.dormefen.comlib.adapter.recycleview.SimpleRecycleViewHolder
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.common.HomeSwitchGroupRoleBean

/**
 * 首页切换
 */
class HomePageSwitchItemAdapter(private val mContext: Context) : SimpleRecycleListAdapter<HomeSwitchGroupRoleBean>(R.layout.item_home_swtich_group) {
    private var itemListener: OnItemClickListener? = null

    override fun fillData(holder: SimpleRecycleViewHolder, position: Int, item: HomeSwitchGroupRoleBean?, objectList: MutableList<HomeSwitchGroupRoleBean>?) {
        holder.apply {
            // switchType 0 selects the organisation label; any other value or a null item selects
            // the role label.
            val isAreaType = item?.switchType == 0
            var showMsg = if (isAreaType) "当前组织：" else "当前角色："
            setText(R.id.tv_name, showMsg + item?.name)

            findViewById<ImageView>(R.id.iv_switch).apply {
                // A size of 1 hides the button and 3 shows it. A null size leaves the previous
                // visibility, which a recycled view may have carried over.
                item?.size?.toInt()?.let {
                    visibility = if (it <= 1) View.GONE else View.VISIBLE
                }
                // If no listener has been set, taps do nothing.
                setOnClickListener {
                    itemListener?.itemClick(item)
                }
            }
        }
    }

    fun setItemListener(listener: OnItemClickListener) {
        itemListener = listener
    }


    interface OnItemClickListener {
        fun itemClick(bean: HomeSwitchGroupRoleBean?)
    }
}
