/*
 * Keeps in-memory permission state and answers permission queries from the user and merchant data
 * in `UserPrefs`. This state is a checked flag, a three-state role and a last-refresh time. Menu
 * permissions are read from the anchors of the first `menuList` entry whose `serverId` is "200".
 * Business permissions compare the merchant `busiCode`. Role changes are announced through
 * `EventBus`, and cache freshness is a five-minute window that starts at `markRefreshed`.
 */
package com.dravobex.guizhu.utils

import android.text.TextUtils

import com.dravobex.guizhu.bean.PermissionInfo
import com.dravobex.guizhu.event.Status
import com.dravobex.guizhu.ui.home.config.JumpRouter
import org.greenrobot.eventbus.EventBus

/**
 * 权限判断工具类
 * 统一收管 menuList/anchors、businessCode、role 等权限检查逻辑
 */
object PermissionHelper {

    /**
     * A value of 0 means never refreshed, so `isCacheExpired` returns true until `markRefreshed`
     * runs; `resetRefreshTime` restores 0.
     */
    private var lastCheckTime: Long = 0

    private var isChecked: Boolean = false

    /**
     * -1 means unset, 0 means no permission and 1 means permitted; only `setRoleEnabled` and
     * `setRoleDisabled` change it after start.
     */
    private var role: Int = -1

    fun getIsChecked(): Boolean{
        return isChecked
    }
    fun setIsChecked(_isChecked : Boolean){
        this.isChecked = _isChecked
    }
    /**
     * 判断角色是否未设置
     */
    fun isRoleUnset(): Boolean = role == -1

    /**
     * 判断角色是否为"无权限"
     */
    fun isRoleNone(): Boolean = role == 0

    //设置为有权限
    fun setRoleEnabled(){
         role = 1
    }
    //设置为无权限
    fun setRoleDisabled(){
        role = 0
    }

    // ==================== menuList/anchors 权限 ====================

    /**
     * 判断是否拥有扫码权限
     * 从 menuList 中 serverId=200 的 anchors 里检查是否包含 "scan"
     */
    fun hasScanPermission(): Boolean = hasMenuAnchor("scan")

    /**
     * 判断是否有柜中大学权限
     * menuList serverId=200 下的 anchors 包含 "cabinet-college"
     */
    fun hasCabinetCollegePermission(): Boolean = hasMenuAnchor("cabinet-college")

    /**
     * 判断是否有货柜中收益权限
     * menuList serverId=200 下的 anchors 包含 "cabinet-income"
     */
    fun hasCabinetIncomePermission(): Boolean = hasMenuAnchor("cabinet-income")

    /**
     * 判断是否有本地生活基金权限
     * menuList serverId=200 下的 anchors 包含 "local-life-fund"
     */
    fun hasLocalLifeFundPermission(): Boolean = hasMenuAnchor("local-life-fund")

    /**
     * 判断是否有金融基金权限
     * menuList serverId=200 下的 anchors 包含 "financial-manage-cabinet-fund"
     */
    fun hasFinancialFundPermission(): Boolean = hasMenuAnchor("financial-manage-cabinet-fund")

    /**
     * 通用方法：检查 menuList/anchors 中是否包含指定的 anchor
     */
    private fun hasMenuAnchor(anchor: String): Boolean {
        // Each missing level returns false instead of throwing: no user, no permission info, no
        // menu list, or no "200" entry.
        val userBean = UserPrefs.getUserBean() ?: return false
        val permissionInfo = userBean.permissionInfo ?: return false
        val menuList = permissionInfo.menuList ?: return false
        if (menuList.isEmpty()) return false
        // Only the first entry with `serverId` "200" is consulted; later entries with the same id
        // are ignored.
        val anchors = menuList.firstOrNull { it.serverId == "200" }?.anchors ?: return false
        if (anchors.isEmpty()) return false
        return anchors.contains(anchor)
    }

    /**
     * 从 PermissionInfo 中获取 menuList 下 serverId=200 的 anchors 列表。
     */
    fun getMenuAnchors(permissionInfo: PermissionInfo?): List<String>? {
        // Returns null for both missing and empty anchors, so callers need only a null check.
        val menuList = permissionInfo?.menuList ?: return null
        if (menuList.isEmpty()) return null
        val anchors = menuList.firstOrNull { it.serverId == "200" }?.anchors
        return if (anchors.isNullOrEmpty()) null else anchors
    }

    // ==================== businessCode 权限 ====================

    /**
     * 通用方法：检查 businessCode 是否命中指定的 busiCode
     */
    fun hasBusinessCode(busiCode: String): Boolean {
        // Returns false without login or merchant info; otherwise the merchant `busiCode` must
        // equal the argument exactly.
        if (!UserPrefs.isLoggedIn()) return false
        if (UserPrefs.getMerchantInfo() == null) return false
        return TextUtils.equals(UserPrefs.getMerchantInfo()?.busiCode,busiCode)
    }

    fun hasBusiness1001003(): Boolean = hasBusinessCode("A1001003")

    fun hasBusiness1001002(): Boolean = hasBusinessCode("A1001002")

    // ==================== 状态机事件 ====================

    /**
     * 发布角色更新事件
     */
    fun postRoleEvent(state: Int) {
        // The state is written to `StateHolder`'s shared companion field, not to `holder`, so
        // subscribers read the value from `StateHolder.state`.
        val holder = Status.StateHolder()
        Status.StateHolder.state = state
        EventBus.getDefault().post(holder)
    }

    // ==================== 刷新缓存 ====================

    /**
     * 检查缓存是否已过期（超过 5 分钟未刷新）
     */
    fun isCacheExpired(): Boolean {
        // Example: after `markRefreshed` at time T, the cache is still valid at T+300000 ms and
        // expired at T+300001 ms, because the test is strictly greater.
        return System.currentTimeMillis() - lastCheckTime > 5 * 60 * 1000L
    }

    /**
     * 标记刷新成功，重置缓存计时器
     */
    fun markRefreshed() {
        lastCheckTime = System.currentTimeMillis()
    }
    /**
     * 重置缓存计时器
     */
    fun resetRefreshTime() {
        lastCheckTime = 0
    }

    // ==================== 业务可见性判断 ====================

    /**
     * 判断底部 Tab"业务"是否可见
     * 条件：已登录 && 拥有 A1001002 业务 && 无平台角色
     */
    fun isBusinessVisible(): Boolean {
        if (!UserPrefs.isLoggedIn()) return false
        if (!hasBusiness1001002()) return false
        // A platform role hides the tab even when the merchant has business A1001002.
        if (JumpRouter.hasPlatformRole()) return false
        return true
    }

    /**
     * 判断是否为管理员角色（roleType=1）
     */
    fun isAdminRole(): Boolean {
        // Returns false for a null user, a null `roleType`, or an exception thrown while reading
        // the user.
        return try {
            val info = UserPrefs.getUserBean()
            info != null && info.roleType != null && 1 == info.roleType
        } catch (e: Exception) {
            false
        }
    }
}
