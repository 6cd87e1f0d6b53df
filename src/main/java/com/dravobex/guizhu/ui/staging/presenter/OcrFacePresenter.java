/*
 * Drives the face-verification and payment steps of staging, with one ApiRequest.postToHost call
 * per method. requestFaceId posts a name and ID number and hands the returned face-id data to the
 * view. requestFaceResult looks up a result by request number, and submitFaceVerify posts the
 * recognised card fields together with the face photo URL. requestBalancePay fetches a pay URL for
 * the view to open, and reportOrderGid starts the view's balance pay before it reports the gid.
 * Progress is shown in each callback's onBefore and hidden in onAfter, except in the gid report,
 * and the callbacks touch the view only while isViewAttached holds.
 */
package com.dravobex.guizhu.ui.staging.presenter;

import android.text.TextUtils;

import com.dormefen.comlib.utils.LogUtil;
import com.dravobex.guizhu.bean.BalancePayBean;
import com.dravobex.guizhu.bean.StagingFaceIdBean;
import com.dravobex.guizhu.bean.StagingFaceResultBean;
import com.dravobex.guizhu.bean.StagingOcrCardBean;
import com.dravobex.guizhu.http.ApiRequest;
import com.dravobex.guizhu.http.ResultBean;
import com.dravobex.guizhu.http.ResultCallback;
import com.dravobex.guizhu.ui.staging.contract.StagingFaceContract;
import com.dravobex.guizhu.ui.staging.helper.OcrRequestBuilder;
import com.dravobex.guizhu.utils.ToastUtil;
import com.dravobex.guizhu.utils.UserPrefs;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from the view handed to super; each method builds its own body and callback, so
 * calls do not affect each other except through the view.
 */
public class OcrFacePresenter extends StagingFaceContract.Presenter {

    public OcrFacePresenter(StagingFaceContract.View2 view) {
        super(view);
    }

    @Override
    public void submitFaceVerify(String orderNo, StagingOcrCardBean dataBean, StagingFaceResultBean bean) {
        // The body is built at call time, so the card and face beans are read before the request
        // starts, not when the reply arrives.
        JSONObject param = buildOcrProcessParams(orderNo, dataBean, bean);

        ApiRequest.postToHost(getView()
                , "stageOcr/ocrProcess"
                , param
                , new ResultCallback<Object>() {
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
                    protected void onError(ResultBean<Object> bean) {
                        if (isViewAttached()) {
                            // The error path hides progress itself as well as through onAfter,
                            // then shows the server message in a long toast.
                            getView().hideProgress();
                            ToastUtil.showLong(bean.msg);
                        }
                    }

                    @Override
                    protected void onSuccess(ResultBean<Object> bean) {
                        // TextUtils.equals is null-safe, so a missing code also counts as a
                        // failure. That toast is shown even when the view has detached, and the
                        // view's loading state is not entered.
                        if (!TextUtils.equals("200", bean.code)) {
                            ToastUtil.showLong(bean.msg);
                            return;
                        }
                        if (isViewAttached()) {
                            // On 200 the view enters its loading state rather than showing a
                            // result. hideLoading in requestBalancePay's failure paths ends it.
                            getView().showLoading();
                        }
                    }
                });
    }

    /**
     * Combines the logged-in phone from UserPrefs, the order number, every recognised card field
     * and the face photo URL into one body. Both beans are dereferenced without checks, so callers
     * must pass non-null beans. A getter that returns null leaves that key out, because
     * JSONObject.put removes the mapping for null.
     */
    private JSONObject buildOcrProcessParams(String orderNo, StagingOcrCardBean dataBean, StagingFaceResultBean bean) {
        JSONObject param = new JSONObject();

        try {
            //		customerMobile: 用户手机号
            param.put("customerMobile", UserPrefs.getPhone());
            //		orderNo: 订单号
            param.put("orderNo", orderNo);
            //		imageUrl: 正面照片
            param.put("imageUrl", dataBean.getImageUrl());
            //		imageUrl1: 反面照片
            param.put("imageUrl1", dataBean.getImageUrl1());
            //		name: 姓名
            param.put("name", dataBean.getName());
            //		nation: 民族
            param.put("nation", dataBean.getNation());
            //		address: 地址
            param.put("address", dataBean.getAddress());
            //		idCardNo: 身份证号
            param.put("idCardNo", dataBean.getIdCardNo());
            //		idIssueAuthority: 签发机关
            param.put("idIssueAuthority", dataBean.getIdIssueAuthority());
            //		idExpiryDate: 有效期
            param.put("idExpiryDate", dataBean.getIdExpiryDate());
            //		idIssueDate: 签发日期
            param.put("idIssueDate", dataBean.getIdIssueDate());
            //		birth: 出生
            param.put("birth", dataBean.getBirth());
            //		sex: 性别
            param.put("sex", dataBean.getSex());
            //		imageUrlFace: 人脸照片
            param.put("imageUrlFace", bean.getFaceUrl());
        } catch (JSONException e) {
            // Once a put fails, the remaining puts are skipped, and the partial body is still
            // returned and posted.
            e.printStackTrace();
        }
        return param;
    }

    @Override
    public void requestFaceId(String name, String idCardNo) {
        JSONObject param = new JSONObject();

        try {
            //		name: 姓名
            param.put("name", name);
            //		idCardNo: 身份证号
            param.put("idCardNo", idCardNo);
        } catch (JSONException e) {
            // A put failure is only logged; the face-id request is posted regardless.
            e.printStackTrace();
        }

        ApiRequest.postToHost(getView()
                , "stageOcr/faceId"
                , param
                , new ResultCallback<StagingFaceIdBean>() {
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
                    protected void onError(ResultBean<StagingFaceIdBean> bean) {
                        if (isViewAttached()) {
                            getView().hideProgress();
                            ToastUtil.showLong(bean.msg);
                        }
                    }

                    @Override
                    protected void onSuccess(ResultBean<StagingFaceIdBean> bean) {
                        // Replies without data are dropped silently. There is no code check, so
                        // any reply that carries data reaches showFaceIdResult.
                        if (bean == null || bean.data == null) {
                            return;
                        }
                        if (isViewAttached()) {
                            // Logs the reply code for debugging only; it does not change the flow.
                            LogUtil.d("zzz", "code " + bean.code);
                            getView().showFaceIdResult(bean.data);
                        }
                    }
                });
    }

    @Override
    public void requestFaceResult(String requestNo) {
        JSONObject param = new JSONObject();
        try {
            // The request number is the only field sent. A put failure is only logged, and the
            // post still happens.
            param.put("requestNo", requestNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest.postToHost(getView()
                , "stageOcr/faceResult"
                , param
                , new ResultCallback<StagingFaceResultBean>() {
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
                    protected void onError(ResultBean<StagingFaceResultBean> bean) {
                        if (isViewAttached()) {
                            getView().hideProgress();
                            // A failed lookup shows the server message and leaves the view's
                            // current face result as it was.
                            ToastUtil.showLong(bean.msg);
                        }
                    }

                    @Override
                    protected void onSuccess(ResultBean<StagingFaceResultBean> bean) {
                        // Same rule as requestFaceId: the result is shown whenever data is present,
                        // whatever the code.
                        if (bean == null || bean.data == null) {
                            return;
                        }
                        if (isViewAttached()) {
                            getView().showFaceResult(bean.data);
                        }
                    }
                });
    }

    @Override
    public void requestBalancePay(String gid, String orderNo) {
        // Uses the same balancePay endpoint and parameters as
        // OrderListPresenter.requestBalancePay, but a non-200 reply is handled differently.
        ApiRequest.postToHost(getView()
                , "stageOrder/balancePay"
                , OcrRequestBuilder.INSTANCE.buildOrderLocationParams(orderNo, gid)
                , new ResultCallback<BalancePayBean>() {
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
                    protected void onError(ResultBean<BalancePayBean> bean) {
                        if (isViewAttached()) {
                            getView().hideProgress();
                            // Both the progress indicator and the loading state are cleared here.
                            // The message uses a short toast, whereas the other failures in this
                            // presenter use long ones.
                            getView().hideLoading();
                            ToastUtil.showShort(bean.msg);
                        }
                    }

                    @Override
                    protected void onSuccess(ResultBean<BalancePayBean> bean) {
                        if (isViewAttached()) {
                            // Worked case: code "500" with a pay URL in data shows the message,
                            // calls hideLoading and returns, so openPayPage only runs on a 200
                            // reply with non-null data. A 200 reply with null data makes no
                            // further view call, and hideLoading is not called on that path.
                            if (!TextUtils.equals(bean.code, "200")) {
                                ToastUtil.showShort(bean.msg);
                                getView().hideLoading();
                                return;
                            }
                            BalancePayBean data = bean.data;
                            if (data != null) {
                                getView().openPayPage(data.getUrl());
                            }
                        }
                    }
                });
    }

    /**
     * 发起余额支付并上报 gid
     * @param gid
     * @param orderNo
     */
    @Override
    public void reportOrderGid(String gid, String orderNo) {
        // The balance pay starts before the report is sent, whatever the outcome of the report.
        getView().startBalancePay(gid, orderNo);

        // The report callbacks are empty, so no progress is shown and both success and failure are
        // ignored. The body is built from gid.
        ApiRequest.postToHost(getView()
                , "stageOrder/reportGid"
                , OcrRequestBuilder.INSTANCE.buildGidParams(gid)
                , new ResultCallback<String>() {
                    @Override
                    public void onBefore(Request request) {

                    }

                    @Override
                    public void onAfter() {

                    }

                    @Override
                    protected void onError(ResultBean<String> bean) {

                    }

                    @Override
                    protected void onSuccess(ResultBean<String> bean) {

                    }
                });

    }
}
