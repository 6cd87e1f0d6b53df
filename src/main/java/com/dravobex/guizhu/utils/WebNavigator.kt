/*
 * Opens the "webView" route through `ARouter`, passing the URL under "url" and optionally a title
 * under "web_title". It also holds one pending URL that `openPendingUrl` opens once and then
 * clears.
 */
package com.dravobex.guizhu.utils

import android.text.TextUtils

import com.alibaba.android.arouter.launcher.ARouter

object WebNavigator {

    fun openWebView(url: String?) {
        ARouter.getInstance().build("webView")
            .withString("url", url)
            .navigation()
    }

    fun openWebViewWithTitle(url: String?, title: String?) {
        ARouter.getInstance().build("webView")
            .withString("url", url)
            .withString("web_title", title)
            .navigation()
    }

    /**
     * 存储待跳转的 URL
     */
    var pendingUrl: String = ""

    /**
     * 打开 pendingUrl 对应的 WebView 页面，打开后清空 pendingUrl
     */
    fun openPendingUrl() {
        // An empty string means nothing is pending.
        if (TextUtils.isEmpty(pendingUrl)) return
        openWebView(pendingUrl)
        // Clearing after navigation makes each pending URL open only once.
        pendingUrl = ""
    }
}
