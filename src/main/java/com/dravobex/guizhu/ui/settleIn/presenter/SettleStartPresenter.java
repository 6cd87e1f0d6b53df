/*
 * Backs the settle-in guide screen with two requests. loadStartInfo posts the merchant id to
 * applyStart and passes the answer to showStartSettle. loadGuideSteps posts an empty body to
 * applyGuide and passes the answer to showGuideStep. Errors become short toasts with the server
 * message, and these callbacks check getView() != null rather than isViewAttached.
 */
package com.dravobex.guizhu.ui.settleIn.presenter;

import com.dravobex.guizhu.bean.settle.ApplySettleGuideStepBean;
import com.dravobex.guizhu.bean.settle.ApplyStartSettleBean;
import com.dravobex.guizhu.http.ApiRequest;
import com.dravobex.guizhu.http.ResultBean;
import com.dravobex.guizhu.http.ResultCallback;
import com.dravobex.guizhu.ui.settleIn.contract.GuideContract;
import com.dravobex.guizhu.utils.UserPrefs;
import com.dravobex.guizhu.utils.ToastUtil;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class SettleStartPresenter extends GuideContract.GuidePresenter {

    public SettleStartPresenter(GuideContract.GuideView view) {
        super(view);
    }

    @Override
    public void loadStartInfo() {
        //提交参数
        JSONObject requestObject = new JSONObject();
        try {
            // The merchant id comes from the stored merchant info's busiUserId when that exists,
            // and falls back to getMerchantId otherwise.
            if (UserPrefs.getMerchantInfo() != null) {
                requestObject.put("busiMerchantId", UserPrefs.getMerchantInfo().getBusiUserId());
            } else {
                requestObject.put("busiMerchantId", UserPrefs.getMerchantId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only this request shows a loading indicator; loadGuideSteps overrides neither onBefore
        // nor onAfter.
        ApiRequest.postToHost(getView(), "api/apply/applyStart", requestObject, new ResultCallback<ApplyStartSettleBean>() {
            @Override
            public void onBefore(Request request) {
                if (isViewAttached()) {
                    getView().showLoading();
                }
            }

            @Override
            public void onAfter() {
                if (isViewAttached()) {
                    getView().hideLoading();
                }
            }

            @Override
            protected void onError(ResultBean<ApplyStartSettleBean> bean) {
                if (getView() != null) {
                    ToastUtil.showShort(bean.msg);
                }
            }

            @Override
            protected void onSuccess(ResultBean<ApplyStartSettleBean> bean) {
                if (getView() != null) {
                    // bean.data goes to the view with no code check, so every result that reaches
                    // onSuccess is shown.
                    getView().showStartSettle(bean.data);
                }
            }
        });
    }


    @Override
    public void loadGuideSteps() {
        JSONObject requestObject = new JSONObject();
        // An empty JSONObject is still posted, so the request carries a body with no fields.
        ApiRequest.postToHost(getView(), "api/apply/applyGuide", requestObject, new ResultCallback<ApplySettleGuideStepBean>() {
            @Override
            protected void onError(ResultBean<ApplySettleGuideStepBean> bean) {
                if (getView() != null) {
                    ToastUtil.showShort(bean.msg);
                }
            }

            @Override
            protected void onSuccess(ResultBean<ApplySettleGuideStepBean> bean) {
                if (getView() != null) {
                    // As in loadStartInfo, the step data is passed on without checking bean.code.
                    getView().showGuideStep(bean.data);
                }
            }
        });
    }
}
