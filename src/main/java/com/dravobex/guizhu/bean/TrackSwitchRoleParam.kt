/*
 * Role-switch tracking payload holding the role names before and after the switch, plus click time
 * and user id.
 */
package com.dravobex.guizhu.bean

import com.dravobex.guizhu.utils.UserPrefs
import com.dravobex.guizhu.utils.track.internal.TrackDeviceInfo

/**
 * 切换角色事件埋点请求参数
 */
class TrackSwitchRoleParam(beforeRoleName: String? = "", afterRoleName: String? = "",userId:String = UserPrefs.getUid(),clickTime: Long? = TrackDeviceInfo.getCurrentTime()) {
    @JvmField
    val before_roleName = beforeRoleName
    val after_roleName = afterRoleName
    val userId = userId
    val click_time = clickTime
}
