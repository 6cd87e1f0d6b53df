package com.dravobex.guizhu.ui.base.view;

/**
 * The view side of every contract: presenters show and hide the loading indicator through it.
 * The other names below are the same two calls under the names some presenters use.
 */
public interface BaseView {
    void showLoading();

    void hideLoading();

    default void showProgress() { showLoading(); }

    default void showProgressDialog() { showLoading(); }

    default void showLoadingDialog() { showLoading(); }

    default void hideProgress() { hideLoading(); }

    default void dismissProgress() { hideLoading(); }

    default void dismissProgressDialog() { hideLoading(); }

    default void dismissLoadingDialog() { hideLoading(); }
}
