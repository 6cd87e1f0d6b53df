/*
 * General click-tracking payload holding only click time and user id, each filled in when not
 * passed.
 */
package com.dravobex.guizhu.bean

import com.dravobex.guizhu.utils.UserPrefs
import com.dravobex.guizhu.utils.track.internal.TrackDeviceInfo

/**
 * 通用传参，用于上报事件点击
 */
class TrackRequestParam(clickTime: Long? = TrackDeviceInfo.getCurrentTime(),userId:String = UserPrefs.getUid()) {
    @JvmField
    val click_time = clickTime// 点击时间
    val userId = userId
}
