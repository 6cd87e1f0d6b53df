package com.dravobex.guizhu.ui.base.view;

/**
 * The view side of every contract. showLoading and hideLoading are the view's own: some views give them a meaning of
 * their own. The request spinner goes through showProgressDialog and dismissProgressDialog, which the base screens show
 * as their loading dialog; the other names below are those two calls under the names some presenters use.
 */
public interface BaseView {
    void showLoading();

    void hideLoading();

    default void showProgressDialog() { }

    default void dismissProgressDialog() { }

    default void showProgress() { showProgressDialog(); }

    default void showLoadingDialog() { showProgressDialog(); }

    default void hideProgress() { dismissProgressDialog(); }

    default void dismissProgress() { dismissProgressDialog(); }

    default void dismissLoadingDialog() { dismissProgressDialog(); }
}
