package com.dravobex.guizhu.ui.staging.helper

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.dravobex.guizhu.R
import com.dravobex.guizhu.ui.webview.activity.WebViewActivity

object WebNavigator {

    /**
     * Opens [url] in the web view; overdue pages get an opaque bar and a black navigation color.
     */
    fun openWebPage(context: Context?, url: String) {
        if (TextUtils.isEmpty(url)) return
        // Plain substring test, so "a?x=1&isOverdue=true" matches anywhere in the URL.
        // "isOverdue=trueX" matches too.
        val isOverdue = url.contains("isOverdue=true")
        val transparent = !isOverdue          // overdue → false, normal → true
        val navColor = if (isOverdue) Color.BLACK else Color.WHITE
        ARouter.getInstance()
            .build("webView")
            .withBoolean("WEB_BAR_TRANSPARENT", transparent)
            .withString("url", url)
            .withBoolean(WebViewActivity.confirmOrderNavKey, true)
            .withInt(WebViewActivity.navColorConfigKey, navColor)
            .withString("web_title", context?.getString(R.string.confirm_order))
            .navigation()
    }
}
