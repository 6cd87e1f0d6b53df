package com.dravobex.guizhu.ui.paycollect.activity

import com.alibaba.android.arouter.launcher.ARouter
import com.dravobex.guizhu.ui.webview.UrlConfig

/**
 * Opens [UrlConfig.userDataAgreementUrl] in the web view page.
 */
val NavigateToWebView: () -> Unit = {
    ARouter.getInstance().build("webView")
            .withString("url", UrlConfig.userDataAgreementUrl)
            .navigation()
}
