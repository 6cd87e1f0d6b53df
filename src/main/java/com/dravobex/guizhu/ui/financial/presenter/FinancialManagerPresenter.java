/*
 * Fetches merchant info and the list of sub-ledger payment methods from the server and pushes them
 * into a FinancialContract view. loadInfo posts to the merchant-info endpoint, shows loading in
 * onBefore and hides it in onAfter, and on success also stores the result in WalletHelper's shared
 * singleton. refresh posts to the payment-method endpoint and turns the loosely typed JSON into a
 * typed list. Most callbacks check isViewAttached before touching the view, so results that arrive
 * after the view has gone are not shown.
 */
package com.dravobex.guizhu.ui.financial.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dravobex.guizhu.bean.SubLedgerPaymentMethodListBean;
import com.dravobex.guizhu.bean.wallet.MerchantInfoBean;
import com.dravobex.guizhu.http.ApiRequest;
import com.dravobex.guizhu.http.ResultBean;
import com.dravobex.guizhu.http.ResultCallback;
import com.dravobex.guizhu.ui.financial.contract.FinancialContract;
import com.dravobex.guizhu.ui.wallet.WalletHelper;
import com.dravobex.guizhu.utils.ToastUtil;

import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

public class FinancialManagerPresenter extends FinancialContract.FinancialPresenter {

    public FinancialManagerPresenter(FinancialContract.FinancialView view) {
        super(view);
    }

    @Override
    public void loadInfo() {
        // The request is sent with an empty JSON body.
        ApiRequest.postToHost(getView(), "account/merchant/info", new JSONObject(), new ResultCallback<MerchantInfoBean>() {
            @Override
            protected void onError(ResultBean<MerchantInfoBean> res) {
                if (isViewAttached()) {
                    // Loading is hidden here as well as in onAfter, and then the server's message
                    // is shown as a long toast.
                    getView().hideLoading();
                    ToastUtil.showLong(res.msg);
                }
            }

            @Override
            protected void onSuccess(ResultBean<MerchantInfoBean> res) {
                // res.data is kept as WalletHelper.merchantInfo before
                // showMerchantInfo receives it.
                WalletHelper.INSTANCE.setMerchantInfo(res.data);
                getView().showMerchantInfo(res.data);
            }

            @Override
            public void onBefore(Request request) {
                if (isViewAttached()) {
                    // Loading is shown when the request starts and is cleared again in onAfter.
                    getView().showLoading();
                }
            }

            @Override
            public void onAfter() {
                if (isViewAttached()) {
                    getView().hideLoading();
                }
            }
        });
    }

    @Override
    public void refresh() {
        // The data is taken as a raw JsonElement so that it can be reshaped into a typed list in
        // onSuccess.
        ApiRequest.postToHost(getView(), "settlement/subledger/getSubLedgerPaymentMethodList", new JSONObject(), new ResultCallback<JsonElement>() {
            @Override
            protected void onError(ResultBean<JsonElement> res) {
                if (!isViewAttached()) {
                    return;
                }
                // A failure only shows a short toast, and the view keeps whatever list it already
                // had.
                ToastUtil.showShort(res.msg);
            }

            @Override
            protected void onSuccess(ResultBean<JsonElement> res) {
                // 处理返回的数据
                if (isViewAttached()) {
                    // A null result or null data is ignored, so the view is not called and its
                    // current list stays as it is.
                    if (res != null && res.data != null) {
                        // The element is serialised back to a string and parsed again with a
                        // TypeToken. Gson needs the full generic type
                        // List<SubLedgerPaymentMethodListBean> to build typed beans instead of
                        // generic maps.
                        String jsonString = new Gson().toJson(res.data);
                        List<SubLedgerPaymentMethodListBean> list = new Gson().fromJson(jsonString,
                                new TypeToken<List<SubLedgerPaymentMethodListBean>>(){}.getType());
                        if (getView() != null) {
                            getView().showPaymentMethods(list);
                        }
                    }
                }
            }
        });

    }

}
