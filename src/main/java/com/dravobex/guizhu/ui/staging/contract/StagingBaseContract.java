package com.dravobex.guizhu.ui.staging.contract;

import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.view.BaseView;

/**
 * Empty contract for staging flows that need no shared operations.
 */
public interface StagingBaseContract {

    /**
     * No view is bound, so the base presenter receives null.
     */
    abstract class Presenter extends BasePresenter<BaseView> {

        protected Presenter() {
            super(null);
        }
    }
}
