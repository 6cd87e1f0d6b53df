/*
 * Null-safe emptiness checks for any CharSequence.
 */
package com.dormefen.comlib.utils;

public class StringUtil {

    public static boolean isEmpty(CharSequence s) {
        // Whitespace counts as content here: " " is not empty.
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /** Null, blank, or the text "null". */
    public static boolean isNull(CharSequence s) {
        if (s == null) {
            return true;
        }
        // Example: "  NULL " trims to "NULL", which matches ignoring case, so the result is true.
        String t = s.toString().trim();
        return t.isEmpty() || "null".equalsIgnoreCase(t);
    }
}
