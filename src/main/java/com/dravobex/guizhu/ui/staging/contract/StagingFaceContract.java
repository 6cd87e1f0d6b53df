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
         * Display the OCR result.
         */
        void showOcrResult(String result);

        /**
         * Show an error message and action during verification.
         */
        void showVerifyError(String message, String action);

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
         * Check the user's ID card data.
         */
        public abstract void checkIdCard(String orderNo, String idNo);

        /**
         * Submit the OCR info.
         */
        public abstract void submitOcrInfo(String result, String idNo);

        /**
         * Upload the face image.
         */
        public abstract void uploadFace(String faceImage, String orderNo);

        /**
         * Request a faceId.
         */
        public abstract void requestFaceId(String orderNo);

        /**
         * Submit the face verification.
         */
        public abstract void submitFaceVerify(String verifyId, StagingOcrCardBean ocrResult, StagingFaceResultBean faceResultBean);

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
