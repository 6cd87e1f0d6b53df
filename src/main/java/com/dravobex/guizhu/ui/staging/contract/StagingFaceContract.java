package com.dravobex.guizhu.ui.staging.contract;

import com.dravobex.guizhu.bean.StagingFaceIdBean;
import com.dravobex.guizhu.bean.StagingFaceResultBean;
import com.dravobex.guizhu.bean.StagingOcrCardBean;
import com.dravobex.guizhu.bean.StagingOcrCheckBean;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.view.BaseView;

/**
 * MVP contract for staging flows: OCR, ID check and face-recognition operations.
 */
public interface StagingFaceContract {

    interface View2 extends BaseView {

        /**
         * Open the page the balance pay reply points to.
         */
        void openPayPage(String url);

        /**
         * Start the balance pay for the order with the gid.
         */
        void startBalancePay(String gid, String orderNo);

        /**
         * Handle the obtained faceId.
         */
        void showFaceIdResult(StagingFaceIdBean faceIdBean);

        /**
         * Display the face-recognition result.
         */
        void showFaceResult(StagingFaceResultBean faceResultBean);

        /**
         * Show the loading state.
         */
        void showLoading();

        /**
         * Hide the loading state.
         */
        void hideLoading();
    }

    abstract class Presenter extends BasePresenter<View2> {

        public Presenter(View2 view) {
            super(view);
        }

        /**
         * Request a faceId for the ID card's name and number.
         */
        public abstract void requestFaceId(String name, String idCardNo);

        /**
         * Pay the order from the balance.
         */
        public abstract void requestBalancePay(String gid, String orderNo);

        /**
         * Report the order's gid.
         */
        public abstract void reportOrderGid(String gid, String orderNo);

        /**
         * Request the face result.
         */
        public abstract void requestFaceResult(String requestNo);

        /**
         * Submit the face verification.
         */
        public abstract void submitFaceVerify(String orderNo, StagingOcrCardBean ocrResult, StagingFaceResultBean faceResultBean);

        /**
         * True when the order body type is missing, 0 or 1.
         */
        public boolean isOrderBodyAllowed(StagingOcrCheckBean checkBean) {
            // A missing check result is allowed, the same as a missing body type.
            if (checkBean == null) {
                return true;
            }
            // The null test must come first: comparing the Integer with 0 or 1 unboxes it, which
            // would throw on null. This rule matches StagingSignContract.isSignBodyAllowed, so
            // change both together.
            return checkBean.getOrderBodyType() == null || checkBean.getOrderBodyType() == 0 || checkBean.getOrderBodyType() == 1;
        }
    }
}
