/*
 * Renders role rows in a selectable list, marking the row whose roleId equals the selected id with
 * the check icon. An empty or null selected id is filled from UserPrefs.getRoleId() at bind time,
 * so a caller's setSelectedRoleId before binding takes precedence. A row click stores that roleId
 * and passes the row to OnRoleSelectListener; the list redraws only when the listener triggers
 * notifyDataSetChanged.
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
import com.dravobex.guizhu.bean.RoleList
import com.dravobex.guizhu.utils.UserPrefs

class MineRoleSwitchItemAdapter(private val context: Context) : SimpleRecycleListAdapter<Any>(R.layout.item_swtich_role) {

    /**
     * Empty at start so binding falls back to the stored role unless a caller sets an id first.
     */
    private var selectedRoleId: String? = ""
    private var listener: OnRoleSelectListener? = null

    override fun fillData(vh: SimpleRecycleViewHolder, position: Int, o: Any?, list: MutableList<Any>?) {
        bindItem(vh, position, o as RoleList?, list as MutableList<RoleList>?)
    }

    protected fun bindItem(holder: SimpleRecycleViewHolder, position: Int, role: RoleList?, roles: MutableList<RoleList>?) {
        if (TextUtils.isEmpty(selectedRoleId)) {
            selectedRoleId = UserPrefs.getRoleId()
        }
        holder.setText(R.id.tv_name, role?.roleName)
        (holder.findViewById(R.id.iv_choose) as ImageView).visibility = if (TextUtils.equals(role?.roleId, selectedRoleId)) View.VISIBLE else View.GONE
        (holder.findViewById(R.id.layout_item) as FrameLayout).setOnClickListener {
            setSelectedRoleId(role?.roleId)
            listener?.onSelected(role)
        }
    }

    fun setSelectedRoleId(groupId: String?) {
        selectedRoleId = groupId
    }

    fun setOnRoleSelectListener(listener: OnRoleSelectListener) {
        this.listener = listener
    }


    interface OnRoleSelectListener {
        fun onSelected(role: RoleList?)
    }
}
