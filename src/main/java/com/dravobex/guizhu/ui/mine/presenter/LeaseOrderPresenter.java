/*
 * Requests one page of lease orders filtered by customer phone and status, and shows a loading
 * indicator for the length of the request. A non-null order list is passed to the view. A failed
 * request or a missing list ends with onLoadComplete, so the view can stop refreshing or paging.
 */
package com.dravobex.guizhu.ui.mine.presenter;

import com.dravobex.guizhu.bean.LeaseOrderListBean;
import com.dravobex.guizhu.http.ApiRequest;
import com.dravobex.guizhu.http.ResultBean;
import com.dravobex.guizhu.http.ResultCallback;
import com.dravobex.guizhu.ui.mine.contract.LeaseOrderContract;
import com.dravobex.guizhu.utils.ToastUtil;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaseOrderPresenter extends LeaseOrderContract.LeaseOrderPresenter{

    public LeaseOrderPresenter(LeaseOrderContract.LeaseOrderView v) {
        super(v);
    }

    @Override
    public void loadLeaseOrders(int current, int size, String customerPhone,int status) {
        JSONObject body = new JSONObject();
        try {
            // The server expects different key names from the parameters: customerPhone is sent as
            // "customerMobile" and status as "squareStatus".
            body.put("current", current);
            body.put("size", size);
            body.put("customerMobile", customerPhone);
            body.put("squareStatus", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.postToHost(getView(), "leaseOrder/leaseOrderPage", body, new ResultCallback<LeaseOrderListBean>() {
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
            protected void onError(ResultBean<LeaseOrderListBean> bean) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    getView().onLoadComplete();
                }
                // The toast is outside the attachment check, so it shows even after the view has
                // detached.
                ToastUtil.showShort(bean.msg);
            }

            @Override
            protected void onSuccess(ResultBean<LeaseOrderListBean> bean) {
                if (!isViewAttached()) {
                    return;
                }
                // The view gets onLoadComplete only when the bean, its data or the list is null.
                // An empty but non-null list still goes to showLeaseOrders, so the view must
                // handle zero rows itself.
                if(bean == null
                        || bean.data == null
                        || bean.data.list == null){
                    getView().onLoadComplete();
                }else if (null != bean.data && null != bean.data.list) {

                    getView().showLeaseOrders(bean);

                }
            }
        });
    }

}
