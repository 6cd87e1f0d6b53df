/*
 * Input filter that only allows edits which leave the field as a non-negative decimal with at most
 * maxDecimals digits after the point.
 */
package com.dravobex.guizhu.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class DecimalInputFilter implements InputFilter {

    private final int maxDecimals;

    public DecimalInputFilter(int maxDecimals) {
        this.maxDecimals = maxDecimals;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {

        // Original string with new input applied
        StringBuilder builder = new StringBuilder(dest);
        // Applies the pending insertion or replacement to a copy of the current text, so the check
        // sees the text as it would look after the edit. Returning null keeps the edit unchanged.
        builder.replace(dstart, dend, source.subSequence(start, end).toString());

        String input = builder.toString();

        // Validate the decimal format
        if (!isValidDecimal(input)) {
            return ""; // reject input
        }

        return null;
    }

    private boolean isValidDecimal(String input) {
        if (input.isEmpty()) return false;

        // Match number with optional decimal part
        String regex = "[0-9]+(\\.[0-9]{0," + maxDecimals + "})?";
        return input.matches(regex);
    }
}
