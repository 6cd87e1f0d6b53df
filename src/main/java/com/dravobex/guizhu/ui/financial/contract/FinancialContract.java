/*
 * Pairs the financial management view with its presenter. The view receives merchant info and the
 * list of payment methods. A FinancialPresenter is bound to its view at construction and must
 * implement loadInfo and refresh, which the view triggers.
 */
package com.dravobex.guizhu.ui.financial.contract;

import com.dravobex.guizhu.bean.SubLedgerPaymentMethodListBean;
import com.dravobex.guizhu.bean.wallet.MerchantInfoBean;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.view.BaseView;

import java.util.List;

public interface FinancialContract {
    interface FinancialView extends BaseView {
        void showMerchantInfo(MerchantInfoBean response);

        void showPaymentMethods(List<SubLedgerPaymentMethodListBean> beanList);
    }

    abstract class FinancialPresenter extends BasePresenter<FinancialView> {

        public FinancialPresenter(FinancialView financialView) {
            super(financialView);
        }

        public abstract void loadInfo();

        public abstract void refresh();

    }
}
