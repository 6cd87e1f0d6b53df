/*
 * Display-tracking payload with show time and user id; arguments left out are filled in when the
 * object is built.
 */
package com.dravobex.guizhu.bean

import com.dravobex.guizhu.utils.UserPrefs
import com.dravobex.guizhu.utils.track.internal.TrackDeviceInfo

class TrackRequestShowParam(showTime: Long? = TrackDeviceInfo.getCurrentTime(),userId:String = UserPrefs.getUid()) {
    @JvmField
    val show_time = showTime// 展示时间
    val userId = userId
}
