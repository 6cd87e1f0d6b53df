/*
 * Action given to the single-login dialog: clears its shown flag, then goes to login.
 */
package com.dravobex.guizhu.ui.global.dialog

import com.dravobex.guizhu.utils.UserPrefs

internal object SingleLoginConfirmAction : () -> Unit {
    override fun invoke() {
        clearLogin()
    }

    private fun clearLogin() {
        SingleLoginDialog.setShown(false)
        UserPrefs.goToLogin()
    }
}
