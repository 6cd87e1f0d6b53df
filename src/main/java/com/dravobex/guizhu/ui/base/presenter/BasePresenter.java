package com.dravobex.guizhu.ui.base.presenter;

import com.dravobex.guizhu.ui.base.view.BaseView;

/**
 * Holds the view it was made for until the screen detaches it; network callbacks check
 * isViewAttached() before touching the view.
 */
public class BasePresenter<V extends BaseView> {
    private V view;

    public BasePresenter(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    /**
     * Called by the base screens when they are destroyed.
     */
    public void detachView() {
        view = null;
    }
}
