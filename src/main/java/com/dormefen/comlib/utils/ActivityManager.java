package com.dormefen.comlib.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Activity 栈：创建时 push，销毁时 pop；栈顶为当前 Activity。
 */
public class ActivityManager {
    private static final LinkedList<Activity> STACK = new LinkedList<>();

    public static synchronized void push(Activity activity) {
        if (activity != null && !STACK.contains(activity)) {
            STACK.add(activity);
        }
    }

    public static synchronized void pop(Activity activity) {
        STACK.remove(activity);
    }

    /** The activity on top of the stack, or null when none is alive. */
    public static synchronized Activity current() {
        return STACK.isEmpty() ? null : STACK.getLast();
    }

    public static synchronized int stackSize() {
        return STACK.size();
    }

    /** Finishes and removes every activity of the given class. */
    public static void popClass(Class<? extends Activity> clazz) {
        for (Activity activity : snapshot()) {
            if (activity.getClass() == clazz) {
                finish(activity);
            }
        }
    }

    /** Finishes and removes every activity except those of the given class. */
    public static void retain(Class<? extends Activity> clazz) {
        for (Activity activity : snapshot()) {
            if (activity.getClass() != clazz) {
                finish(activity);
            }
        }
    }

    /** Finishes and removes every activity. */
    public static void finishAll() {
        for (Activity activity : snapshot()) {
            finish(activity);
        }
    }

    private static synchronized List<Activity> snapshot() {
        return new ArrayList<>(STACK);
    }

    private static void finish(Activity activity) {
        synchronized (ActivityManager.class) {
            STACK.remove(activity);
        }
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
