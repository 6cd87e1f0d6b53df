/*
 * Shows bottom dialogs for choosing a merchant group or a role, each listing rows through its
 * matching adapter and reporting the choice when confirmed. The object keeps the latest dialog's
 * RecyclerView, so the adapter listeners refresh rows via getRecyclerView(), and opening another
 * dialog replaces that reference. The showing flag is set once the group dialog is shown and
 * cleared by its dismiss listener, so further showGroupDialog calls return early while it is open.
 * Confirm passes the last non-null clicked row, or null if none was clicked, and the role confirm
 * also sends a tracking event.
 */
package com.dravobex.guizhu.ui.mine.switcher

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.MerchantIdInfoListRes
import com.dravobex.guizhu.bean.RoleList
import com.dravobex.guizhu.bean.TrackSwitchRoleParam
import com.dravobex.guizhu.ui.mine.adapter.MineGroupSwitchItemAdapter
import com.dravobex.guizhu.ui.mine.adapter.MineRoleSwitchItemAdapter
import com.dravobex.guizhu.utils.UserPrefs
import com.dravobex.guizhu.utils.track.TrackDispatcher
import com.dravobex.guizhu.utils.track.internal.TrackDeviceInfo
import com.dravobex.guizhu.widget.dialog.sized.SizedDialog

object SwitchDialogManager {
    /**
     * Holds the list of whichever dialog was opened last; item-click refreshes go through it.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Only the group dialog sets and clears this flag.
     */
    private var showing = false

    fun getRecyclerView(): RecyclerView? {
        return recyclerView
    }

    fun setShowing(status: Boolean) {
        showing = status
    }

    fun showGroupDialog(context: Context, groupList: List<MerchantIdInfoListRes>?, listener: OnMerchantSwitchListener?) {
        // A second request while the group dialog is open is ignored.
        if (showing) return
        if (groupList == null || groupList.isEmpty())
            return
        // With more than three rows, the height is capped at 70% of ScreenUtils.getScreenHeight() once the rows exceed it.
        // Example: 10 rows of 150 px give 1500 px; if ScreenUtils.getScreenHeight() is 1920 the cap is 1344, so the height
        // is 1344. Otherwise the dialog wraps its content.
        val maxHeight = (ScreenUtils.getScreenHeight() * 0.7).toInt()
        // Example: 4 rows of 150 px give 600 px, below a 1344 px cap, so the dialog wraps; equal
        // values pick the cap.
        val totalHeight = groupList.size * context.resources.getDimensionPixelSize(R.dimen.item_switch_group_height)
        // the title height is looked up but not counted in totalHeight
        context.resources.getDimensionPixelSize(R.dimen.title_switch_group_height)
        val dialog = SizedDialog(context, R.style.translate_dialog, R.layout.dialog_switch_group, Gravity.BOTTOM, -1, if (groupList.size > 3) if (maxHeight > totalHeight) ViewGroup.LayoutParams.WRAP_CONTENT else maxHeight else ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        // Cleared by the dismiss listener below, which fires for confirm, cancel, back and outside
        // taps.
        showing = true
        val tvSure: TextView = dialog.findViewById(R.id.tv_sure)
        val ivCancel: ImageView = dialog.findViewById(R.id.iv_cancel)
        // Stays null until a row is clicked, even though the adapter already marks the stored
        // group.
        var selectedGroup: MerchantIdInfoListRes? = null
        recyclerView = dialog.findViewById(R.id.rv_group)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        // Each dialog gets a new adapter, so its selected id restarts from UserPrefs.
        recyclerView?.adapter = MineGroupSwitchItemAdapter(context)
        (recyclerView?.adapter as MineGroupSwitchItemAdapter).setData(groupList)
        (recyclerView?.adapter as MineGroupSwitchItemAdapter).setOnGroupSelectListener(object : MineGroupSwitchItemAdapter.OnGroupSelectListener {
            override fun onSelected(merchant: MerchantIdInfoListRes?) {
                // A null row leaves the earlier choice here, while the adapter's id falls back to
                // UserPrefs on the next bind.
                if (merchant != null) {
                    selectedGroup = merchant
                }
                // Rebinding all rows moves the check icon to the newly stored id.
                getRecyclerView()?.adapter?.notifyDataSetChanged()
            }
        })

        tvSure.setOnClickListener {
            // Dismissing first also resets showing before the caller receives the choice.
            dialog.dismiss()
            listener?.onConfirm(selectedGroup)
        }
        ivCancel.setOnClickListener {
            dialog.dismiss()
            listener?.onCancel()
        }
        dialog.setOnDismissListener { setShowing(false) }
    }

    fun showRoleDialog(context: Context, roleList: List<RoleList>?, listener: OnRoleSwitchListener?, selectedId: String?) {
        // Returns without a dialog for a null or empty list.
        if (roleList == null || roleList.isEmpty())
            return
        val maxHeight = (ScreenUtils.getScreenHeight() * 0.7).toInt()
        val totalHeight = roleList.size * context.resources.getDimensionPixelSize(R.dimen.item_switch_group_height)
        // the title height is looked up but not counted in totalHeight
        context.resources.getDimensionPixelSize(R.dimen.title_switch_group_height)
        // Same height rule as the group dialog: more than three rows are capped at 70% of screen
        // height.
        val dialog = SizedDialog(context, R.style.translate_dialog, R.layout.dialog_switch_group, Gravity.BOTTOM, -1, if (roleList.size > 3) if (maxHeight > totalHeight) ViewGroup.LayoutParams.WRAP_CONTENT else maxHeight else ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        val tvSure: TextView = dialog.findViewById(R.id.tv_sure)
        val ivCancel: ImageView = dialog.findViewById(R.id.iv_cancel)
        val title: TextView = dialog.findViewById(R.id.title)
        // Replaces the layout's title, since both dialogs share dialog_switch_group.
        title.text = context.getString(R.string.choose_role)
        var selectedRole: RoleList? = null
        recyclerView = dialog.findViewById(R.id.rv_group)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = MineRoleSwitchItemAdapter(context)
        (recyclerView?.adapter as MineRoleSwitchItemAdapter).setData(roleList)
        (recyclerView?.adapter as MineRoleSwitchItemAdapter).setSelectedRoleId(selectedId)
        (recyclerView?.adapter as MineRoleSwitchItemAdapter).setOnRoleSelectListener(object : MineRoleSwitchItemAdapter.OnRoleSelectListener {
            override fun onSelected(role: RoleList?) {
                if (role != null) {
                    // A null row keeps the earlier choice.
                    selectedRole = role
                }
                getRecyclerView()?.adapter?.notifyDataSetChanged()
            }
        })

        tvSure.setOnClickListener {
            dialog.dismiss()
            // 角色切换埋点
            trackRoleSwitch(
                UserPrefs.getUserBean().roleName,
                selectedRole?.roleName
            )
            // Receives null if no row was clicked, even though the tracking call above still ran.
            listener?.onConfirm(selectedRole)
        }
        ivCancel.setOnClickListener {
            dialog.dismiss()
            listener?.onCancel()
        }
    }

    /**
     * 角色切换埋点
     * @param originRoleName 原角色名
     * @param curRoleName 角色切换后，角色名
     */
    private fun trackRoleSwitch(originRoleName: String?, curRoleName: String?) {
        // Logs a click in the home page's roleNameArea with the old and new role names plus device
        // info; the old name is read from UserPrefs at confirm time, before the listener runs.
        TrackDispatcher.track(
            "home",
            "roleNameArea",
            "roleNameAreaSwitch_click",
            TrackSwitchRoleParam(originRoleName, curRoleName),
            TrackDeviceInfo.getTrackingInfo()
        )
    }

    /**
     * Confirm gets the clicked group or null; cancel fires only from the close icon.
     */
    interface OnMerchantSwitchListener {
        fun onConfirm(merchantIdInfoListRes: MerchantIdInfoListRes?)
        fun onCancel()
    }

    /**
     * Confirm gets the clicked role or null; cancel fires only from the close icon.
     */
    interface OnRoleSwitchListener {
        fun onConfirm(role: RoleList?)
        fun onCancel()
    }

}
