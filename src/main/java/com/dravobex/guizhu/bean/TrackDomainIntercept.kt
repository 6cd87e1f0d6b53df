package com.dravobex.guizhu.bean

import com.dravobex.guizhu.utils.UserPrefs

/**
 *
 * 事事件采集公共参数, 域名拦截
 *
 */
class TrackDomainIntercept(
    @JvmField val url: String? = "",
    val requestHeader: Map<String, String>? = null,

    val userId: String = UserPrefs.getUid(),
    val token: String = UserPrefs.getToken(),
    val groupId: String = UserPrefs.getGroupId(),
    val roleId: String = UserPrefs.getRoleId()
)
