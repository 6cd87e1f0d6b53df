/*
 * Turns missing values into zero defaults: null, empty or the literal text "null" become "0.00"
 * for amounts and "0" for counts. Any other value, including whitespace, is returned unchanged.
 */
package com.dravobex.guizhu.utils

import android.text.TextUtils

object StringDefaults {
    fun orZeroAmount(value: String?): String {
        return if (value == null || TextUtils.isEmpty(value) || TextUtils.equals(value, "null")) {
            "0.00"
        } else {
            value
        }
    }

    fun orZeroCount(value: String?): String {
        return if (value == null || TextUtils.isEmpty(value) || TextUtils.equals(value, "null")) {
            "0"
        } else {
            value
        }
    }
}
