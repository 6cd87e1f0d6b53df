/*
 * Declares callbacks for a Fragment's lifecycle stages plus hidden-state and user-visibility
 * changes, each receiving the Fragment concerned. All methods have empty default bodies, so an
 * implementation overrides only the hooks it needs.
 */
package com.dormefen.comlib.ui.lifecycle;

import androidx.fragment.app.Fragment;

/**
 * Fragment生命周期回调
 */
public interface IFragmentLifecycle {

    default void onAttach(Fragment fragment) {

    }

    default void onCreate(Fragment fragment) {

    }

    default void onCreateView(Fragment fragment) {

    }

    default void onActivityCreated(Fragment fragment) {
    }

    default void onStart(Fragment fragment) {
    }


    default void onResume(Fragment fragment) {
    }

    default void onPause(Fragment fragment) {
    }

    default void onStop(Fragment fragment) {
    }

    default void onDestroyView(Fragment fragment) {
    }

    default void onDestroy(Fragment fragment) {
    }

    default void onDetach(Fragment fragment) {
    }

    /**
     * Unlike the other hooks, here and in setUserVisibleHint the boolean flag comes first and the
     * Fragment second.
     */
    default void onHiddenChanged(boolean hidden, Fragment fragment) {
    }

    default void setUserVisibleHint(boolean isVisibleToUser, Fragment fragment) {
    }
}
