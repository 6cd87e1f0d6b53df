/*
 * Loads the user's repayment bill by posting the customer parameters from OcrRequestBuilder to
 * stageOrder/repayOrder and passing the reply data to the view. Progress is shown in onBefore and
 * hidden in onAfter.
 */
package com.dravobex.guizhu.ui.staging.presenter;

import com.dravobex.guizhu.bean.StagingRepayOrderBean;
import com.dravobex.guizhu.http.ApiRequest;
import com.dravobex.guizhu.http.ResultBean;
import com.dravobex.guizhu.http.ResultCallback;
import com.dravobex.guizhu.ui.staging.contract.StagingBillContract;
import com.dravobex.guizhu.ui.staging.helper.OcrRequestBuilder;
import com.dravobex.guizhu.utils.ToastUtil;

import okhttp3.Request;

public class RepayOrderPresenter extends StagingBillContract.Presenter {

    public RepayOrderPresenter(StagingBillContract.View2 view) {
        super(view);
    }

    @Override
    public void loadBill() {
        // Takes no arguments, since the whole body comes from
        // OcrRequestBuilder.buildCustomerParams.
        ApiRequest.postToHost(getView()
                , "stageOrder/repayOrder"
                , OcrRequestBuilder.INSTANCE.buildCustomerParams()
                , new ResultCallback<StagingRepayOrderBean>() {
                    @Override
                    public void onBefore(Request request) {
                        if (isViewAttached()) {
                            getView().showProgress();
                        }
                    }

                    @Override
                    public void onAfter() {
                        if (isViewAttached()) {
                            getView().hideProgress();
                        }
                    }

                    @Override
                    protected void onError(ResultBean<StagingRepayOrderBean> bean) {
                        if (isViewAttached()) {
                            getView().hideProgress();
                        }
                        // The error toast is shown even after the view detaches; only hideProgress
                        // is guarded by isViewAttached.
                        ToastUtil.showShort(bean.msg);
                    }

                    @Override
                    protected void onSuccess(ResultBean<StagingRepayOrderBean> bean) {
                        // A reply without data leaves the view unchanged and shows no toast. The
                        // code is not checked, so any reply that carries data is shown.
                        if (bean != null && bean.data != null) {
                            if (isViewAttached()) {
                                getView().showRepayOrder(bean.data);
                            }
                        }
                    }
                });
    }
}
