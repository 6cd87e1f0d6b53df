/*
 * Defines the submit contract: the view is told one of two outcomes, a success or an earlier
 * submission, and the abstract presenter passes the view to BasePresenter.
 */
package com.dravobex.guizhu.ui.coop.contract;

import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.view.BaseView;

public interface SubmitContract {


    interface SubmitView extends BaseView {

        /**
         * 提交成功
         */
        void showSubmitSuccess();

        /**
         * 已经提交过
         */
        void showAlreadySubmitted();
    }
    abstract class SubmitPresenter extends BasePresenter<SubmitView>{

        public SubmitPresenter(SubmitView view) {
            super(view);
        }
    }
}
