/*
 * Backs the staging order list screen. It pages orders by status, fetches a confirm-order count,
 * checks OCR status for an order, and handles the balance-pay and gid-report pair. Each method
 * builds its JSON body, either inline or through OcrRequestBuilder, and posts it with
 * ApiRequest.postToHost; callback replies reach the view only while isViewAttached holds. The
 * list, pay and OCR-check requests show progress around the call, while the count and the gid
 * report run without any progress display.
 */
package com.dravobex.guizhu.ui.staging.presenter;

import android.text.TextUtils;

import com.dravobex.guizhu.bean.BalancePayBean;
import com.dravobex.guizhu.bean.StagingConfirmOrderBean;
import com.dravobex.guizhu.bean.StagingOcrCheckBean;
import com.dravobex.guizhu.bean.StagingOrderListBean;
import com.dravobex.guizhu.http.ApiRequest;
import com.dravobex.guizhu.http.ResultBean;
import com.dravobex.guizhu.http.ResultCallback;
import com.dravobex.guizhu.ui.staging.contract.StagingOrderListContract;
import com.dravobex.guizhu.ui.staging.helper.OcrRequestBuilder;
import com.dravobex.guizhu.utils.ToastUtil;
import com.dravobex.guizhu.utils.UserPrefs;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListPresenter extends StagingOrderListContract.Presenter {

    public OrderListPresenter(StagingOrderListContract.View2 view) {
        super(view);
    }

    @Override
    public void loadOrderList(int current, int size, String phone, int orderStatus) {
        // The caller supplies the phone here, whereas requestOcrCheck reads it from UserPrefs.
        // orderStatus is sent as given to filter the page.
        JSONObject param = new JSONObject();
        try {
            //		current: 页面页码
            param.put("current", current);
            //		size: 每页数量
            param.put("size", size);
            //		customerMobile: 手机号
            param.put("customerMobile", phone);
            //		orderStatus: 订单状态
            param.put("orderStatus", orderStatus);
        } catch (JSONException e) {
            // A put failure is only logged, and the page request still goes out with the fields
            // set so far.
            e.printStackTrace();
        }
        ApiRequest.postToHost(getView()
                , "stageOrder/stageOrderPage"
                , param
                , new ResultCallback<StagingOrderListBean>() {
                    @Override
                    public void onBefore(Request request) {
                        if (isViewAttached()) {
                            getView().showProgress();
                        }
                    }

                    @Override
                    public void onAfter() {
                        if(isViewAttached()){
                            getView().hideProgress();
                        }
                    }

                    @Override
                    protected void onError(ResultBean<StagingOrderListBean> bean) {
                        if (isViewAttached()) {
                            getView().hideProgress();
                            // A failed page load switches the view to its empty state. The toast
                            // below is shown even when the view has detached, because only the
                            // view calls are guarded.
                            getView().showEmptyOrders();
                        }
                        ToastUtil.showShort(bean.msg);
                    }

                    @Override
                    protected void onSuccess(ResultBean<StagingOrderListBean> bean) {
                        if(!isViewAttached()){
                            return;
                        }
                        // Worked cases: a null list shows the empty state, while an empty but
                        // non-null list goes to showOrderList, so the view has to handle zero
                        // items there as well.
                        if (bean ==null || bean.data == null || bean.data.getList() == null) {
                            getView().showEmptyOrders();
                            return;
                        }

                        if (bean.data != null && bean.data.getList() != null) {
                            getView().showOrderList(bean.data);
                        }
                    }
                });
    }

    @Override
    public void loadOrderCount(String phone) {
        // No progress is shown and onError does nothing, so the count is a silent background
        // update whose body comes from OcrRequestBuilder.buildCustomerParams.
        ApiRequest.postToHost(getView()
                , "stageOrder/confirmOrderCount"
                , OcrRequestBuilder.INSTANCE.buildCustomerParams()
                , new ResultCallback<StagingConfirmOrderBean>() {
                    @Override
                    public void onBefore(Request request) {

                    }

                    @Override
                    public void onAfter() {

                    }
                    @Override
                    protected void onSuccess(ResultBean<StagingConfirmOrderBean> bean) {
                        // The count is shown only when every link from bean to count is non-null;
                        // otherwise the view keeps whatever count it already shows.
                        if (isViewAttached() && bean != null && bean.data != null && bean.data.getCount() != null) {
                            getView().showOrderCount(bean.data.getCount());
                        }
                    }

                    @Override
                    protected void onError(ResultBean<StagingConfirmOrderBean> bean) {

                    }
                });
    }

    @Override
    public void requestBalancePay(String gid, String orderNo) {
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
                        if (isViewAttached()){
                            getView().hideProgress();
                        }
                    }

                    @Override
                    protected void onError(ResultBean<BalancePayBean> bean) {
                        if (isViewAttached()) {
                            // A failed request hides progress and shows the message in a short
                            // toast, and the view is given nothing else.
                            getView().hideProgress();
                            ToastUtil.showShort(bean.msg);
                        }
                    }

                    @Override
                    protected void onSuccess(ResultBean<BalancePayBean> bean) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // A non-200 reply shows its message but does not return. Worked case: code
                        // "500" with a URL in data gives both the toast and openPayPage, while a
                        // 200 reply with null data opens nothing.
                        if (!TextUtils.equals(bean.code, "200")) {
                            ToastUtil.showShort(bean.msg);
                        }
                        if (bean.data != null) {
                            getView().openPayPage(bean.data.getUrl());
                        }
                    }
                });
    }

    @Override
    public void reportOrderGid(String gid, String orderNo) {

        // The view's balance pay starts first. The gid report that follows does not wait for or affect it.
        getView().startBalancePay(gid, orderNo);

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

    @Override
    public void requestOcrCheck(String orderNo) {

        // The phone comes from UserPrefs, not from a caller argument as in loadOrderList.
        JSONObject param = new JSONObject();

        try {
            //		customerMobile: 用户手机号
            param.put("customerMobile", UserPrefs.getPhone());
            //		orderNo: 订单号
            param.put("orderNo", orderNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest.postToHost(getView()
                , "stageOcr/ocrCheck"
                , param
                , new ResultCallback<StagingOcrCheckBean>() {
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
                    protected void onError(ResultBean<StagingOcrCheckBean> bean) {
                        if (isViewAttached()) {
                            getView().hideProgress();
                            ToastUtil.showLong(bean.msg);
                        }
                    }

                    @Override
                    protected void onSuccess(ResultBean<StagingOcrCheckBean> bean) {
                        // Replies without data are dropped before the code is checked, so a
                        // failure reply with null data shows no toast at all.
                        if (bean == null || bean.data == null) {
                            return;
                        }

                        if (isViewAttached()) {
                            // Worked case: code "500" with data shows a short toast and stops.
                            // Only code "200" with data reaches showCheckResult.
                            if (!TextUtils.equals(bean.code, "200")) {
                                ToastUtil.showShort(bean.msg);
                                return;
                            }
                            // orderNo is the value captured from this call, passed back to the
                            // view together with the check result.
                            getView().showCheckResult(bean.data, orderNo);
                        }
                    }
                });
    }
}
