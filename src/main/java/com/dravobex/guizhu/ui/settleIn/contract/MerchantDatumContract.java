/*
 * Declares the view/presenter pair for the merchant datum step. The view supplies merchant info
 * and the invoice type, tax rate and tax type the user chose. It receives fees and datum together
 * and is moved on with setStep. In MerchantDatumPresenterImpl, submitDatum is a checked save that
 * is followed by an audit commit.
 */
package com.dravobex.guizhu.ui.settleIn.contract;

import com.dravobex.guizhu.bean.SettleMerchantInfoBean;
import com.dravobex.guizhu.bean.settle.FeeItemBean;
import com.dravobex.guizhu.bean.settle.SettleMerchantDatumBean;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.view.BaseView;

import java.util.List;

public interface MerchantDatumContract {

    interface MerchantDatumView extends BaseView {
        SettleMerchantInfoBean getMerchantInfo();

        int getInvoiceType();

        String getTaxRate();

        int getTaxType();

        void showFeeAndDatum(List<FeeItemBean> feeItems, SettleMerchantDatumBean datum);

        void setStep(int step);
    }

    abstract class MerchantDatumPresenter extends BasePresenter<MerchantDatumView> {

        public MerchantDatumPresenter(MerchantDatumView view) {
            super(view);
        }

        public abstract void loadAll();//商户资料数据、平台费率

        /**
         * In MerchantDatumPresenterImpl, true is sent as isCheckParam 1 and also triggers the
         * audit commit after a successful save.
         */
        public abstract void saveDatum(boolean isCheckParam);//保存商户资料

        public abstract void submitDatum();//商户资料提交审核
    }
}
