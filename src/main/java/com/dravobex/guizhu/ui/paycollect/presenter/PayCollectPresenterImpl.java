/*
 * Implements the pay-collect presenter by posting an empty JSON body to two server paths and
 * handing the results to the view. Every callback returns at once if the view has detached. Errors
 * show the server's message as a toast. Payment methods arrive as untyped JSON and are re-parsed
 * into a typed list. Merchant info is saved in `WalletHelper` before the view receives it.
 */
package com.dravobex.guizhu.ui.paycollect.presenter;

import com.dormefen.comlib.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.dravobex.guizhu.bean.SubLedgerPaymentMethodListBean;
import com.dravobex.guizhu.bean.wallet.MerchantInfoBean;
import com.dravobex.guizhu.http.ApiRequest;
import com.dravobex.guizhu.http.ResultBean;
import com.dravobex.guizhu.http.ResultCallback;
import com.dravobex.guizhu.ui.paycollect.contract.PayCollectContract;
import com.dravobex.guizhu.ui.wallet.WalletHelper;
import com.dravobex.guizhu.utils.ToastUtil;

import java.util.List;

import org.json.JSONObject;

public class PayCollectPresenterImpl extends PayCollectContract.PayCollectPresenter {

    public PayCollectPresenterImpl(PayCollectContract.PayCollectView view) {
        super(view);
    }

    @Override
    public void loadPaymentMethods() {
        ApiRequest.postToHost(getView(), "settlement/subledger/getSubLedgerPaymentMethodList", new JSONObject(),
                new ResultCallback<JsonElement>() {
                    @Override
                    protected void onError(ResultBean<JsonElement> result) {
                        if (!isViewAttached()) return;
                        ToastUtil.showShort(result.msg);
                    }

                    @Override
                    protected void onSuccess(ResultBean<JsonElement> result) {
                        if (!isViewAttached()) return;
                        // A missing result or missing data ends the call silently, with no toast
                        // and no view update.
                        if (result != null && result.data != null) {
                            try {
                                // The `JsonElement` is turned back into text and parsed again with
                                // a `TypeToken`, which is what gives Gson the generic list type. A
                                // parse failure is only logged, and the view gets nothing.
                                String json = new Gson().toJson(result.data);
                                List<SubLedgerPaymentMethodListBean> paymentMethodList = new Gson()
                                        .fromJson(json,
                                                new TypeToken<List<SubLedgerPaymentMethodListBean>>() {
                                                }.getType());
                                if (getView() != null) {
                                    getView().showPaymentMethods(paymentMethodList);
                                }
                            } catch (Exception e) {
                                LogUtil.d("DisPatchPresenter", e.toString());
                            }
                        }
                    }
                });
    }

    @Override
    public void loadMerchantInfo(String merchantId) {
        ApiRequest.postToHost(getView(), "account/merchant/info",
                new JSONObject(),
                new ResultCallback<MerchantInfoBean>() {
                    @Override
                    protected void onError(ResultBean<MerchantInfoBean> result) {
                        if (!isViewAttached()) return;
                        // Uses a long toast, while a failed payment-method load uses a short one.
                        ToastUtil.showLong(result.msg);
                    }

                    @Override
                    protected void onSuccess(ResultBean<MerchantInfoBean> result) {
                        if (!isViewAttached()) return;
                        // Saved before the view call, so anything that reads `WalletHelper` while
                        // `showMerchantInfo` runs already sees this merchant.
                        WalletHelper.INSTANCE.setMerchantInfo(result.data);
                        // The method's argument is passed back to the view together with the
                        // merchant data.
                        getView().showMerchantInfo(merchantId, result.data);
                    }
                });
    }
}
