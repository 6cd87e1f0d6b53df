package com.dravobex.guizhu.bean

import com.dravobex.guizhu.utils.UserPrefs
import com.dravobex.guizhu.utils.track.internal.TrackDeviceInfo

/**
 *
 * 首页导航的金刚位点击参数
 *
 */
class TrackHomeKingClickParam constructor(
    val position: Int?,     /*金刚位位置*/
    val title: String?,        /*金刚位跳转标题*/
    val click_time: Long? = TrackDeviceInfo.getCurrentTime(), /*点击时间*/

    val userId: String = UserPrefs.getUid(),  /*用户ID*/
    val jumpUrl: String,                 /*跳转连接*/
    val appState: String,               /*应用状态*/
    val groupName: String = ""         /*所属团队名*/
)
