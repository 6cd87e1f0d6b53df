/*
 * Click-tracking payload for the upgrade/save-money action, with a subscription flag that defaults
 * to 0.
 */
package com.dravobex.guizhu.bean

import com.dravobex.guizhu.utils.UserPrefs
import com.dravobex.guizhu.utils.track.internal.TrackDeviceInfo

/**
 * 提档/省钱 点击埋点信息
 * clickTime:点击时间
 * isSubscribe:是否已订阅
 */
class TrackSaveMoneyParams(clickTime: Long? = TrackDeviceInfo.getCurrentTime(), userId:String = UserPrefs.getUid(), isSubscribe:Int = 0) {
    @JvmField
    val click_time = clickTime// 点击时间
    val userId = userId
    /**
     * isSubscribe is a var, so callers can change it after the object is built.
     */
    var isSubscribe = isSubscribe
}
