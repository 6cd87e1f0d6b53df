package com.dormefen.comlib.utils;

import java.util.Collection;

public class CollectionUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** True when the collection holds at least one element. */
    public static boolean isListMoreOne(Collection<?> collection) {
        return collection != null && collection.size() >= 1;
    }
}
