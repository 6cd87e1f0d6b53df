/*
 * Keeps one static Application reference: setContext stores it, and getContext returns it or
 * throws NullPointerException if setContext has not run yet.
 */
package com.dormefen.comlib;

import android.app.Application;

import java.util.Objects;

public class GlobalContext {

    /*容器开放项目业务码*/
    public static final String INTELLECT_CONTAINER_BUSI_CODE = "A1001002";

    /*同城生活项目业务码*/
    public static final String LOCAL_LIFE_BUSI_CODE = "A1001003";

    private static Application mContext;

    public static <T extends Application> void setContext(T mContext) {
        GlobalContext.mContext = mContext;
    }

    public static <T extends Application> T getContext() {
        Objects.requireNonNull(mContext, "请在 MyApplication 初始化 时调用 setContext 方法");
        // This cast is unchecked, so asking for the wrong Application subclass fails at the
        // caller.
        return (T) mContext;
    }
}
