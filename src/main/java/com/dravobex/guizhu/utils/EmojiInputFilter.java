/*
 * Input filter that rejects the whole inserted text when any character in it is a surrogate half,
 * as used by characters outside the Basic Multilingual Plane, or falls in Unicode's other-symbol
 * category.
 */
package com.dravobex.guizhu.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class EmojiInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            int type = Character.getType(source.charAt(i));
            if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                return ""; // 空字符串表示不接受输入
            }
        }
        return null; // null表示接受输入
    }
}
