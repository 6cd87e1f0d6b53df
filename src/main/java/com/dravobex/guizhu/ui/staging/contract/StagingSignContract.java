package com.dravobex.guizhu.ui.staging.contract;

import com.dravobex.guizhu.bean.StagingOcrCardBean;
import com.dravobex.guizhu.bean.StagingOcrCheckBean;
import com.dravobex.guizhu.bean.settle.ContractInfo;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.view.BaseView;

import java.util.List;

/**
 * MVP contract for the staging contract-signing flow.
 */
public interface StagingSignContract {

    interface View2 extends BaseView {

        /**
         * Display the contracts.
         */
        void showContracts(List<ContractInfo> contracts);

        /**
         * Display the OCR card information.
         */
        void showOcrCard(StagingOcrCardBean ocrCardBean);
    }

    abstract class Presenter extends BasePresenter<View2> {

        public Presenter(View2 view) {
            super(view);
        }

        /**
         * Load the contract information.
         */
        public abstract void loadContracts();

        /**
         * Read the ID card from its front and back photos.
         */
        public abstract void queryOcrCard(String imageUrlFront, String imageUrlBack);

        /**
         * True when the order body type is missing, 0 or 1.
         */
        public boolean isSignBodyAllowed(StagingOcrCheckBean bean) {
            // A missing bean is allowed rather than rejected.
            if (bean == null) {
                return true;
            }
            // Checking for null first keeps the unboxing in the 0 and 1 comparisons from throwing.
            // StagingFaceContract.isOrderBodyAllowed uses the same rule.
            return bean.getOrderBodyType() == null || bean.getOrderBodyType() == 0 || bean.getOrderBodyType() == 1;
        }
    }
}
