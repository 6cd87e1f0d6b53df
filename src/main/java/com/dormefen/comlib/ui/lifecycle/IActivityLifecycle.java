/*
 * Declares callbacks for an Activity's lifecycle stages, the points around setContentView, window
 * focus changes and status-bar setup. Every method has an empty default body, so an implementation
 * overrides only the hooks it needs, and each one receives the Activity concerned.
 */
package com.dormefen.comlib.ui.lifecycle;

import android.app.Activity;

/**
 * Activity生命周期回调
 */
public interface IActivityLifecycle {

    default void beforeSetContentView(Activity activity) {

    }

    default void afterSetContentView(Activity activity) {

    }

    default void onCreate(Activity activity) {

    }

    default void onStart(Activity activity) {
    }

    default void onRestart(Activity activity) {
    }

    default void onResume(Activity activity) {
    }

    default void onPause(Activity activity) {
    }

    default void onStop(Activity activity) {
    }

    default void onDestroy(Activity activity) {
    }

    default void onNewIntent(Activity activity) {

    }

    default void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    /**
     * 设置状态栏
     */
    default void setStatusBar(Activity activity) {
    }

}
