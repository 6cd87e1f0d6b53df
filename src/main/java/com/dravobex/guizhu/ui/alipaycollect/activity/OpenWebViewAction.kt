/*
 * Opens the "webView" route through ARouter with the Alipay user data agreement URL, and can be
 * passed wherever a () -> Unit action is expected, such as the span's click action.
 */
package com.dravobex.guizhu.ui.alipaycollect.activity

import com.alibaba.android.arouter.launcher.ARouter
import com.dravobex.guizhu.ui.webview.UrlConfig

internal class OpenWebViewAction : () -> Unit {

    override fun invoke() {
        openWebView()
    }

    fun openWebView() {
        ARouter.getInstance()
            .build("webView")
            .withString("url", UrlConfig.userDataAgreementAlipayUrl)
            .navigation()
    }

    companion object {

        /**
         * The class holds no state, so one shared instance serves every caller.
         */
        val instance = OpenWebViewAction()
    }
}
