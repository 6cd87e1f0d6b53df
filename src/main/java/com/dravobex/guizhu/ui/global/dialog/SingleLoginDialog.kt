/*
 * Clears local login data and tells the user the account was signed in elsewhere, naming the time
 * and device model from the bean. An object flag blocks repeat dialogs until one of the two action
 * objects resets it and goes to login.
 */
package com.dravobex.guizhu.ui.global.dialog

import android.content.Context
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.common.SingleLoginBean
import com.dravobex.guizhu.utils.UserPrefs
import com.dravobex.guizhu.widget.dialog.DialogUtils

/**
 * @Title: com.dravobex.guizhu.ui.global.dialog.SingleLoginDialog.kt
 * @Package com.dravobex.guizhu.ui.global.dialog
 */
object SingleLoginDialog {
    private var shown = false

    fun setShown(b: Boolean) {
        shown = b
    }

    @JvmStatic
    fun show(context: Context, bean: SingleLoginBean) {
        if (shown) return
        setShown(true)
        // Cleanup runs before the dialog appears, whichever action the user later picks.
        UserPrefs.logoutCleanup()
        DialogUtils.showTitleDialog(
            context,
            R.layout.dialog_single_login,
            "您的账号已${bean.kickOffTime}在${bean.model}终端上登录，如不是您本人操作，请及时修改密码。",
            SingleLoginConfirmAction,
            SingleLoginCancelAction
        )
    }
}
