/*
 * Counts taps on a version label and, from the tenth tap on, sets the developer flags. In the test
 * environment it also shows a dialog that edits the saved local host and the `entrance` value.
 * `tapCount` is reset only by the dialog's confirm button.
 */
package com.dravobex.guizhu.utils

import android.app.Dialog
import android.content.Context
import android.widget.EditText
import android.widget.TextView

import com.dravobex.guizhu.R
import com.dravobex.guizhu.ui.webview.UrlConfig
import com.dravobex.guizhu.widget.dialog.sized.SizedDialog

object DevModeHelper {

    private var tapCount = 0
    var isDeveloperUnlocked = false
        private set
    var isDeveloperEnabled = false
        private set
    var entrance = ""

    fun onVersionTapped(context: Context) {
        // The count is not capped, so after it reaches 10 every further tap unlocks again and, in
        // the test environment, reopens the dialog until confirm resets it to 0.
        tapCount++
        if (tapCount < 10) return

        // 点击次数达到 10 次后解锁开发者功能
        isDeveloperUnlocked = true
        isDeveloperEnabled = true

        // Outside the test environment the flags stay set, no dialog appears and `tapCount` is
        // never reset.
        if (!UrlConfig.isTestEnv()) {
            return
        }
        // Cleared before the dialog opens, so cancelling the dialog leaves `entrance` empty.
        entrance = ""
        val dialog: Dialog = SizedDialog(context, R.style.BaseDialog, R.layout.dialog_develop_input)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.dismiss()
        dialog.show()

        val hostView = dialog.findViewById<EditText>(R.id.edit_text_host)
        hostView.setText(UserPrefs.getLocalHost())

        val entranceView = dialog.findViewById<EditText>(R.id.edit_text_entrance)
        val sure = dialog.findViewById<TextView>(R.id.tv_sure)

        sure.setOnClickListener {
            // Both inputs are trimmed. The host is saved through `UserPrefs`, while `entrance`
            // stays only in this object's memory.
            entranceView?.text?.toString()?.let { value -> entrance = value.trim() }
            hostView?.text?.toString()?.let { value -> UserPrefs.saveLocalHost(value.trim()) }
            tapCount = 0
            dialog.dismiss()
        }
    }
}
