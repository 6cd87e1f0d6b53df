/*
 * Declares the pay-collect view and presenter pair. The presenter fetches payment methods and
 * merchant info, and returns each result through its own `show` method on the view.
 */
package com.dravobex.guizhu.ui.paycollect.contract;

import com.dravobex.guizhu.bean.SubLedgerPaymentMethodListBean;
import com.dravobex.guizhu.bean.wallet.MerchantInfoBean;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.view.BaseView;

import java.util.List;

public interface PayCollectContract {
    interface PayCollectView extends BaseView {
        void showPaymentMethods(List<SubLedgerPaymentMethodListBean> paymentMethodList);

        void showMerchantInfo(String orderNo, MerchantInfoBean merchantInfo);
    }

    abstract class PayCollectPresenter extends BasePresenter<PayCollectView> {

        public PayCollectPresenter(PayCollectView view) {
            super(view);
        }

        public abstract void loadPaymentMethods();

        /**
         * The string given here comes back as the first argument of `showMerchantInfo`.
         */
        public abstract void loadMerchantInfo(String orderNum);
    }
}
