/*
 * Checks whether a field or string is null or empty and returns true if so, showing a toast by
 * default to tell the user.
 */
package com.dravobex.guizhu.utils.text

import android.widget.EditText
import android.widget.TextView
import com.dravobex.guizhu.utils.ToastUtil

fun checkEmpty(text: EditText?, hint: String = "", showHint: Boolean = true): Boolean {
    return if (text?.text.isNullOrEmpty()) {
        if (showHint) {
            if (hint.isNotEmpty()) {
                ToastUtil.showShort(hint)
            } else {
                // With no hint passed, the view's own hint is used; a null view or a view without
                // a hint makes the template produce the text "null".
                ToastUtil.showShort("${text?.hint}")
            }
        }
        true
    } else false
}

fun checkEmpty(text: TextView?, hint: String = "", showHint: Boolean = true): Boolean {
    return if (text?.text.isNullOrEmpty()) {
        if (showHint) {
            if (hint.isNotEmpty()) {
                ToastUtil.showShort(hint)
            } else {
                ToastUtil.showShort("${text?.hint}")
            }
        }
        true
    } else false
}

/**
 * hint is required here because, unlike the view overloads, there is no view hint to fall back on.
 */
fun checkEmpty(text: String?, hint: String, showHint: Boolean = true): Boolean {
    return if (text.isNullOrEmpty()) {
        if (showHint) ToastUtil.showShort(hint)
        true
    } else false
}
