/*
 * Page-open tracking payload carrying a URL, plus user id and token read from UserPrefs by
 * default.
 */
package com.dravobex.guizhu.bean

import com.dravobex.guizhu.utils.UserPrefs

/**
 * 页面跳转事件埋点，
 */
class TrackWebPageOpenUrl(webUrl: String? = "",userId:String = UserPrefs.getUid(), token:String = UserPrefs.getToken(),appState:String = "") {
    @JvmField
    val url = webUrl
    /**
     * The appState argument is stored under the name openNewPage.
     */
    val openNewPage = appState
    val userId = userId
    val token = token
}
