package com.dormefen.comlib.utils;

public class ExceptionUtil {

    /** Throws NullPointerException with the message when the object is null. */
    public static <T> T checkNotNUll(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }
}
