package com.dravobex.guizhu.ui.staging.contract;

import com.dravobex.guizhu.bean.StagingRepayOrderBean;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.view.BaseView;

/**
 * MVP contract for the staging repayment-bill list.
 */
public interface StagingBillContract {

    interface View2 extends BaseView {

        /**
         * Display the repayment-bill info.
         */
        void showRepayOrder(StagingRepayOrderBean billBean);
    }

    /**
     * The bill list activity calls loadBill on every resume, and the result comes back through
     * View2.showRepayOrder.
     */
    abstract class Presenter extends BasePresenter<View2> {

        public Presenter(View2 view) {
            super(view);
        }

        /**
         * Load the repayment-bill list.
         */
        public abstract void loadBill();
    }
}
