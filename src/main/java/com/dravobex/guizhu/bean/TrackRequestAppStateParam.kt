/*
 * Page-jump tracking payload that carries appState together with click time and user id, both
 * filled in when left out.
 */
package com.dravobex.guizhu.bean

import com.dravobex.guizhu.utils.UserPrefs
import com.dravobex.guizhu.utils.track.internal.TrackDeviceInfo

/**
 * 页面跳转事件埋点，用于上报appState
 */
class TrackRequestAppStateParam(clickTime: Long? = TrackDeviceInfo.getCurrentTime(),userId:String = UserPrefs.getUid(),appState: String) {
    @JvmField
    val click_time = clickTime// 点击时间
    val userId = userId
    val appState = appState
}
