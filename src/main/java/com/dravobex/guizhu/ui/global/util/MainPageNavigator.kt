/*
 * Chooses the main screen from the logged-in user's tenant and permission flags. Tenants other
 * than TENANTID_GUIZHU go to the Hiron main page, and guizhu users go to HideMallMainActivity or
 * MainActivity depending on hideMallTab. The tab methods map logical tabs to positions in
 * whichever activity is in use. applyPermissionSwitch compares the hide-mall flag before and after
 * saving new permission info, and reopens the main page only when it changed.
 */
package com.dravobex.guizhu.ui.global.util

import android.text.TextUtils
import com.dravobex.guizhu.bean.PermissionSwitchInfo
import com.dravobex.guizhu.bean.TENANTID_GUIZHU
import com.dravobex.guizhu.http.ResultBean
import com.dravobex.guizhu.ui.global.activity.HideMallMainActivity
import com.dravobex.guizhu.ui.global.activity.HironMainActivity
import com.dravobex.guizhu.ui.global.activity.MainActivity
import com.dravobex.guizhu.ui.home.config.SwitchGroupManager
import com.dravobex.guizhu.utils.PermissionHelper
import com.dravobex.guizhu.utils.UserPrefs
import com.dravobex.guizhu.utils.social.log.LoggerUtil

/** 主页跳转与权限切换处理。 */
object MainPageNavigator {
    /** 按租户与商城隐藏标志打开主页，未登录时去登录。 */
    fun routeToMainPage() {
        // The first-open flag is set on both branches, including the route to login.
        UserPrefs.setFirstOpen(true)
        if (UserPrefs.isLoggedIn() && UserPrefs.getUserBean() != null) {
            val tenantId = UserPrefs.getUserBean()!!.tenantId
            LoggerUtil.info("zzz", "goMainPage tenantId $tenantId")
            if (TextUtils.equals(tenantId, TENANTID_GUIZHU)) {
                // In the guizhu case, hide-mall opens position 0 of HideMallMainActivity,
                // otherwise position 2 of MainActivity.
                if (shouldHideMall()) openHideMallMain() else openMainActivity()
            } else {
                openHironMainPage()
            }
        } else {
            UserPrefs.goLogin(null)
        }
    }

    /** 跳转到 Hiron 主页。 */
    fun openHironMainPage() {
        HironMainActivity.launch()
    }

    /** 以 position = 2 打开 MainActivity。 */
    fun openMainActivity() {
        MainActivity.openWithPosition(2)
    }

    /** 以 position = 0 打开 HideMallMainActivity。 */
    fun openHideMallMain() {
        HideMallMainActivity.launchWithPosition(0)
    }

    /** 已登录且 permissionInfo.hideMallTab 为 true 时隐藏商城。 */
    fun shouldHideMall(): Boolean = UserPrefs.isLoggedIn()
        && UserPrefs.getUserBean() != null
        && (UserPrefs.getUserBean()?.permissionInfo?.hideMallTab == true)

    /** 读取 permissionInfo.hideMallTab，可能为 null。 */
    fun fetchHideMallTab(): Boolean? = UserPrefs.getUserBean()?.permissionInfo?.hideMallTab

    /** hideMall ? HideMall(0) : MainActivity(0) */
    fun navigateHomeTab() {
        // The hide-mall layout has fewer positions: the first three logical tabs all land on its
        // position 0, and the fourth on position 1.
        if (shouldHideMall()) HideMallMainActivity.launchWithPosition(0)
        else MainActivity.openWithPosition(0)
    }

    /** hideMall ? HideMall(0) : MainActivity(1) */
    fun navigateSecondTab() {
        if (shouldHideMall()) HideMallMainActivity.launchWithPosition(0)
        else MainActivity.openWithPosition(1)
    }

    /** hideMall ? HideMall(0) : MainActivity(2) */
    fun navigateThirdTab() {
        if (shouldHideMall()) HideMallMainActivity.launchWithPosition(0)
        else MainActivity.openWithPosition(2)
    }

    /** hideMall ? HideMall(1) : MainActivity(3) */
    fun navigateFourthTab() {
        if (shouldHideMall()) HideMallMainActivity.launchWithPosition(1)
        else MainActivity.openWithPosition(3)
    }

    /**
     * 处理权限开关接口的返回：保存新的 permissionInfo，按 tenantId 决定主页；
     * hideMall 标志变化时重新打开对应主页，否则执行 restartFlow。
     */
    fun applyPermissionSwitch(switchResult: ResultBean<PermissionSwitchInfo>?, restartFlow: () -> Unit) {
        // A missing result or payload, or a logged-out user, returns before anything is saved or
        // opened.
        if (switchResult == null || switchResult.data == null) return
        if (!UserPrefs.isLoggedIn() || UserPrefs.getUserBean() == null) return

        // The old flag must be read before updateUserBean, since fetchHideMallTab then reads the
        // new info; a null flag counts as false.
        val oldHideMall = fetchHideMallTab() == true

        // 保存新的 permissionInfo
        switchResult.data?.let { newPermissionInfo ->
            SwitchGroupManager.updateUserBean(newPermissionInfo)
        }

        // 租户不是 TENANTID_GUIZHU 时进入 Hiron 主页
        val tenantId = UserPrefs.getUserBean()!!.tenantId
        // Other tenants open Hiron and return, so neither the flag comparison nor restartFlow
        // runs.
        if (!TextUtils.equals(tenantId, TENANTID_GUIZHU)) {
            openHironMainPage()
            return
        }
        // hideMall 模式是否改变
        val newHideMall = fetchHideMallTab() == true

        // Example: old null (false) and new true marks PermissionHelper as checked and refreshed,
        // disables the role, then opens HideMallMainActivity at position 0.
        if (newHideMall != oldHideMall) {
            // hideMall 模式改了，跳转到对应主页
            PermissionHelper.setIsChecked(true)
            PermissionHelper.markRefreshed()
            PermissionHelper.setRoleDisabled()
            if (newHideMall) openHideMallMain() else openMainActivity()
            return
        }

        // Reached only for a guizhu user whose hide-mall flag did not change.
        restartFlow()
    }
}
