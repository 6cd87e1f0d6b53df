/*
 * Click-tracking payload for the home top order area; any argument left out falls back to its
 * default.
 */
package com.dravobex.guizhu.bean

import com.dravobex.guizhu.utils.UserPrefs
import com.dravobex.guizhu.utils.track.internal.TrackDeviceInfo

class TrackHomeTopOrderArea(position:Int = 1,title:String? = "",groupName:String = "shortcutArea",appState:String? = "",clickTime: Long? = TrackDeviceInfo.getCurrentTime(),userId:String = UserPrefs.getUid()) {
    @JvmField
    val position = position
    val title = title
    val groupName = groupName
    val appState = appState
    val click_time = clickTime
    val userId = userId
}
