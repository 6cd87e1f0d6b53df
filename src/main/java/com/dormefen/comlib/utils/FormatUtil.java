package com.dormefen.comlib.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 文本格式化：去空白、手机号脱敏、数字解析、分转元。
 */
public class FormatUtil {

    /** Removes every whitespace character; null stays null. */
    public static String trimAllStr(String s) {
        return s == null ? null : s.replaceAll("\\s", "");
    }

    /** Masks the middle four digits of an 11-digit phone number: 13812345678 gives 138****5678. */
    public static String encryptPhone(String phone) {
        if (phone == null) {
            return "";
        }
        String p = trimAllStr(phone);
        if (p.length() < 7) {
            return p;
        }
        return p.substring(0, 3) + "****" + p.substring(p.length() - 4);
    }

    /** Parses an integer; null, blank or malformed text gives 0. */
    public static int str2Int(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Parses a float; null, blank or malformed text gives 0. */
    public static float str2Float(String s) {
        try {
            return s == null ? 0f : Float.parseFloat(s.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /** Converts an amount in fen to yuan with two decimals: "12345" gives "123.45"; unparsable gives "0.00". */
    public static String perToY(String fen) {
        try {
            BigDecimal value = new BigDecimal(fen == null ? "0" : fen.trim());
            return value.divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return "0.00";
        }
    }
}
