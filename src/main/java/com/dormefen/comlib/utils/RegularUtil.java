package com.dormefen.comlib.utils;

import java.util.regex.Pattern;

public class RegularUtil {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*\\d)(?=.*[A-Za-z])[A-Za-z0-9]{6,12}$");

    /** An 11-digit mainland mobile number (spaces ignored). */
    public static boolean isMobile(String s) {
        return s != null && MOBILE.matcher(s.replaceAll("\\s", "")).matches();
    }

    public static boolean isPhoneNumber(String s) {
        return isMobile(s);
    }

    /** 6 to 12 characters of letters and digits, with at least one of each. */
    public static boolean isPassWord(String s) {
        return s != null && PASSWORD.matcher(s).matches();
    }
}
