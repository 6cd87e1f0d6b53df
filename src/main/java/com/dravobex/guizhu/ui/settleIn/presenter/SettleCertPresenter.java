/*
 * Drives the certification step of the settle-in flow. Each public method builds a small JSON
 * body, posts it to one endpoint with ApiRequest.postToHost, and passes the result to a matching
 * show method on the SettleView. Every request shows loading in onBefore and hides it in onAfter,
 * and each callback checks isViewAttached before it touches the view. The presenter holds no state
 * of its own; form beans such as the license form are passed in by the caller. On error, most
 * calls toast the server message and still pass bean.data to the view, while recognizeLicense only
 * toasts.
 */
package com.dravobex.guizhu.ui.settleIn.presenter;

import android.text.TextUtils;

import com.dravobex.guizhu.bean.settle.BankListBean;
import com.dravobex.guizhu.bean.settle.SettleBankCardBean;
import com.dravobex.guizhu.bean.settle.SettleCertSaveBean;
import com.dravobex.guizhu.bean.settle.SettleCheckCertBean;
import com.dravobex.guizhu.bean.settle.SettleLicenseBean;
import com.dravobex.guizhu.bean.settle.SettleOrcCardBean;
import com.dravobex.guizhu.bean.wallet.LicenseOcrBean;
import com.dravobex.guizhu.http.ApiRequest;
import com.dravobex.guizhu.http.ResultBean;
import com.dravobex.guizhu.http.ResultCallback;
import com.dravobex.guizhu.ui.settleIn.SettleInHelper;
import com.dravobex.guizhu.ui.settleIn.contract.SettleContract;
import com.dravobex.guizhu.utils.ToastUtil;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class SettleCertPresenter extends SettleContract.SettlePresenter {

    public SettleCertPresenter(SettleContract.SettleView view) {
        super(view);
    }

    @Override
    public void recognizeIdCard(String obverse, String reverse) {
        // The two image URLs go under imageUrl and imageUrl1, with the obverse first. A
        // JSONException is only printed, so the request is still sent with whatever keys were
        // already set.
        JSONObject requestObject = new JSONObject();
        try {

            requestObject.put("imageUrl", obverse);
            requestObject.put("imageUrl1", reverse);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The view itself is the first argument to postToHost. The callback's type parameter is
        // the result bean that showOrcCard expects.
        ApiRequest.postToHost(getView(), "api/apply/cardocr", requestObject, new ResultCallback<SettleOrcCardBean>() {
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
            protected void onError(ResultBean<SettleOrcCardBean> bean) {
                if (isViewAttached()) {
                    // hideLoading is also called on this error path, besides in onAfter, before
                    // the message is toasted.
                    getView().hideLoading();
                    ToastUtil.showLong(bean.msg);

                    // showOrcCard runs even after a failure. The view's handler must therefore
                    // cope with the error result's data, which is not null-checked here.
                    getView().showOrcCard(bean.data);
                }
            }

            @Override
            protected void onSuccess(ResultBean<SettleOrcCardBean> bean) {
                // A null result is dropped and the view is not updated. Any non-null result
                // reaches showOrcCard without a check of bean.code.
                if (bean == null) {
                    return;
                }
                if (isViewAttached()) {
                    getView().showOrcCard(bean.data);
                }
            }
        });
    }

    @Override
    public void queryCardBin(String bankCardNo) {
        // The card number is sent under bankcardNo, with a lower-case c. The reply goes to
        // showBankCard, and the flow is the same as recognizeIdCard, including handing data to the
        // view on error.
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("bankcardNo", bankCardNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.postToHost(getView(), "api/apply/cardbin", requestObject, new ResultCallback<SettleBankCardBean>() {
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
            protected void onError(ResultBean<SettleBankCardBean> bean) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    ToastUtil.showLong(bean.msg);

                    // The bank card view gets the error result's data as well, so a failed lookup
                    // also reaches showBankCard.
                    getView().showBankCard(bean.data);
                }
            }

            @Override
            protected void onSuccess(ResultBean<SettleBankCardBean> bean) {
                if (bean == null) {
                    return;
                }
                if (isViewAttached()) {
                    getView().showBankCard(bean.data);
                }
            }
        });
    }

    @Override
    public void loadBankList(int index) {
        JSONObject requestObject = new JSONObject();
        try {
            // index is sent unchanged as the integer bankBizType. No mapping happens here, so the
            // caller's numbering is what the server receives.
            requestObject.put("bankBizType", index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.postToHost(getView(), "api/apply/bankList", requestObject, new ResultCallback<BankListBean>() {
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
            protected void onError(ResultBean<BankListBean> bean) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    ToastUtil.showLong(bean.msg);

                    // showBankList is called on failure too, with whatever data the error result
                    // carries.
                    getView().showBankList(bean.data);
                }
            }

            @Override
            protected void onSuccess(ResultBean<BankListBean> bean) {
                if (bean == null) {
                    return;
                }
                if (isViewAttached()) {
                    getView().showBankList(bean.data);
                }
            }
        });
    }

    @Override
    public void saveCert(int position, SettleOrcCardBean orcCardBean, SettleBankCardBean bankCardBean, SettleLicenseBean licenseBean, boolean isSave) {

        // The whole body comes from SettleInHelper.buildJsonParams; position selects the merchant type, and
        // this method adds no fields of its own.
        JSONObject requestObject = SettleInHelper.INSTANCE.buildJsonParams(position, orcCardBean, bankCardBean, licenseBean);

        ApiRequest.postToHost(getView(), "api/apply/applyCertSave", requestObject, new ResultCallback<SettleCertSaveBean>() {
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
            protected void onError(ResultBean<SettleCertSaveBean> bean) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    ToastUtil.showLong(bean.msg);

                    // On failure the view gets the error data together with isSave, so one handler
                    // covers both outcomes.
                    getView().showCertSaveResult(bean.data, isSave);
                }
            }

            @Override
            protected void onSuccess(ResultBean<SettleCertSaveBean> bean) {
                if (bean == null) {
                    return;
                }
                if (isViewAttached()) {
                    // The toast needs both isSave and a code equal to the string 200. For example,
                    // isSave=false with code 200 shows nothing but still calls showCertSaveResult.
                    // isSave=true with code 500 skips the toast and still forwards the data.
                    if(isSave && TextUtils.equals(bean.code, "200")){
                        ToastUtil.showShort("保存成功");
                    }
                    getView().showCertSaveResult(bean.data, isSave);
                }
            }
        });
    }

    @Override
    public void loadCertInfo(int position) {
        JSONObject requestObject = new JSONObject();
        try {
            // Here position is sent directly as merchantType, the same value saveCert passes to
            // buildJsonParams.
            requestObject.put("merchantType", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.postToHost(getView(), "api/apply/applyCertInfo", requestObject, new ResultCallback<SettleCheckCertBean>() {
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
            protected void onError(ResultBean<SettleCheckCertBean> bean) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    ToastUtil.showLong(bean.msg);

                    // The check-cert view gets the error result's data too, after the toast.
                    getView().showCheckCert(bean.data);
                }
            }

            @Override
            protected void onSuccess(ResultBean<SettleCheckCertBean> bean) {
                if (bean == null) {
                    return;
                }
                if (isViewAttached()) {
                    getView().showCheckCert(bean.data);
                }
            }
        });
    }

    @Override
    public void recognizeLicense(String imgUrl, SettleLicenseBean form) {
        JSONObject requestObject = new JSONObject();
        try {
            // Only the image URL is sent; the form is used only when the result comes back.
            requestObject.put("rblUrl", imgUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.postToHost(getView(), "account/businessLicenseOcr", requestObject, new ResultCallback<LicenseOcrBean>() {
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
            protected void onError(ResultBean<LicenseOcrBean> bean) {
                // Errors only hide loading and toast. The view gets no callback, so the form it
                // shows is left as it was.
                if (isViewAttached()) {
                    getView().hideLoading();
                    ToastUtil.showLong(bean.msg);
                }
            }

            @Override
            protected void onSuccess(ResultBean<LicenseOcrBean> bean) {
                if (bean == null) {
                    return;
                }
                if (isViewAttached()) {
                    // Any code other than the string 200 leaves the view untouched and shows no
                    // toast. form is dereferenced only on this path, so it must be non-null
                    // whenever a 200 result can arrive.
                    if(TextUtils.equals(bean.code, "200")){
                        getView().showLicense(form.copyFromLicenseOcr(bean.data));
                    }
                }
            }
        });
    }
}
