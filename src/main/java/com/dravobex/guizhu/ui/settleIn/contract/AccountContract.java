/*
 * Declares the view/presenter pair for the settle-in account step. The view reports the current
 * merchant info and displays the account flow, merchant datum, fee list and contracts. It is also
 * told when a submit or finish completes and which step to show. The presenter sends and verifies
 * an SMS code, saves (optionally as a skip), commits, and loads the data.
 */
package com.dravobex.guizhu.ui.settleIn.contract;

import com.dravobex.guizhu.bean.SettleMerchantInfoBean;
import com.dravobex.guizhu.bean.settle.ContractInfo;
import com.dravobex.guizhu.bean.settle.FeeItemBean;
import com.dravobex.guizhu.bean.settle.SettleAccountFlowBean;
import com.dravobex.guizhu.bean.settle.SettleMerchantDatumBean;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.view.BaseView;

import java.util.List;

public interface AccountContract {

    interface AccountView extends BaseView{

        void setStep(int step);
        SettleMerchantInfoBean getMerchantInfo();
        void showAccountFlow(SettleAccountFlowBean bean);
        void showDatum(SettleMerchantDatumBean datum);
        void showFeeList(List<FeeItemBean> list);
        void showContracts(List<ContractInfo> contractList);
        void onSubmitted();
        void onFinished();
    }

    /**
     * Concrete presenters receive the AccountView through this constructor and pass it to
     * BasePresenter.
     */
    abstract class AccountPresenter extends BasePresenter<AccountView>{

        public AccountPresenter(AccountView view) {
            super(view);
        }

        public abstract void sendSms();
        public abstract void commit();
        public abstract void verifySmsCode(String code, String token);
        public abstract void save(boolean isSkip);
        public abstract void loadData();
    }
}
