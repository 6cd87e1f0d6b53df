/*
 * Drives the merchant data and account step. loadData fires three separate requests, for the
 * platform fee list, the saved merchant datum and the contract templates, each keyed by ids read
 * from the view's merchant info. SMS verification and save/commit are delegated to a lazily
 * created CommitLogicWrapper, which gets this presenter as its SettleInCallback. The fee list is
 * cached in feeList and pushed to the view from onAfter, and the loaded datum is kept in
 * merchantDatum. A commit answered with code 200 moves the view to step 1, and any save result
 * finishes the view.
 */
package com.dravobex.guizhu.ui.settleIn.presenter;

import android.text.TextUtils;

import com.dravobex.guizhu.bean.settle.FeeItemBean;
import com.dravobex.guizhu.bean.settle.SettleAccountFlowBean;
import com.dravobex.guizhu.bean.settle.SettleContractTemplateBean;
import com.dravobex.guizhu.bean.settle.SettleMerchantDatumBean;
import com.dravobex.guizhu.bean.settle.SettlePlatDataBean;
import com.dravobex.guizhu.http.ApiRequest;
import com.dravobex.guizhu.http.ResultBean;
import com.dravobex.guizhu.http.ResultCallback;
import com.dravobex.guizhu.ui.settleIn.CommitLogicWrapper;
import com.dravobex.guizhu.ui.settleIn.SettleInCallback;
import com.dravobex.guizhu.ui.settleIn.contract.AccountContract;
import com.dravobex.guizhu.utils.ToastUtil;

import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class SettleDatumPresenter extends AccountContract.AccountPresenter implements SettleInCallback {

    /**
     * This is the last datum loaded with code 200 and data. It is written only on queryDatumInfo's
     * success path.
     */
    private SettleMerchantDatumBean merchantDatum;

    /**
     * datumLoaded is set in onAfter, not in onSuccess. On its own it therefore does not mean
     * merchantDatum holds data.
     */
    private boolean datumLoaded = false, initialized = false;
    /**
     * These are the fee rows from the last queryPlatFee result that had data. The field stays null
     * until then, and showFeeList receives that null.
     */
    private List<FeeItemBean> feeList;

    public SettleDatumPresenter(AccountContract.AccountView view) {
        super(view);
    }

    @Override
    public void sendSms() {
        // The view's onSubmitted runs before the body is even built, whatever the request's
        // outcome later turns out to be.
        getView().onSubmitted();
        JSONObject requestObject = new JSONObject();
        try {
            // Without merchant info the body is posted empty rather than the call being skipped.
            // The three query methods below follow the same rule.
            if (getView().getMerchantInfo() != null) {
                requestObject.put("merchantId", getView().getMerchantInfo().getMerchantId());
                requestObject.put("busiCode", getView().getMerchantInfo().getBusiCode());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This request has no loading indicator, because onBefore and onAfter are empty.
        ApiRequest.postToHost(getView(), "api/apply/sendSms", requestObject, new ResultCallback<Object>() {
            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void onAfter() {

            }

            @Override
            protected void onError(ResultBean<Object> bean) {
                if (isViewAttached() && bean != null) {
                    ToastUtil.showLong(bean.msg);
                }
            }

            @Override
            protected void onSuccess(ResultBean<Object> bean) {
                // Only a non-200 code gives a toast. A 200 answer gives no feedback beyond the
                // earlier onSubmitted.
                if (!TextUtils.equals(bean.code, "200")) {
                    ToastUtil.showLong(bean.msg);
                }
            }
        });
    }

    @Override
    public void verifySmsCode(String code, String token) {
        // The wrapper gets token first and code second, the reverse of this method's parameter
        // order.
        getAccountFlow().verifyCode(token, code);
    }

    @Override
    public void loadData() {
        // The three requests are started back to back and none waits for another. Each one hides
        // the loading indicator in its own onAfter.
        queryPlatFee();
        queryDatumInfo();
        queryContractTemplate();
    }

    public void queryPlatFee() {
        //提交参数
        JSONObject requestObject = new JSONObject();
        try {
            if (getView().getMerchantInfo() != null) {
                requestObject.put("merchantId", getView().getMerchantInfo().getMerchantId());
                requestObject.put("busiCode", getView().getMerchantInfo().getBusiCode());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.postToHost(getView(), "api/apply/queryPlatFee", requestObject, new ResultCallback<SettlePlatDataBean>() {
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
                    // Because this is called from onAfter rather than onSuccess, the view is
                    // refreshed with whatever feeList holds once the call ends, including its old
                    // value or null.
                    getView().showFeeList(feeList);
                }
            }

            @Override
            protected void onError(ResultBean<SettlePlatDataBean> bean) {
                if (isViewAttached() && bean != null) {
                    ToastUtil.showLong(bean.msg);
                }
            }

            @Override
            protected void onSuccess(ResultBean<SettlePlatDataBean> bean) {
                // A result without data leaves the previously cached list in place.
                if(bean != null && bean.data != null){
                    feeList = bean.data.getList();
                }
            }
        });
    }

    public void queryDatumInfo() {
        //提交参数
        JSONObject requestObject = new JSONObject();
        try {
            if (getView().getMerchantInfo() != null) {
                requestObject.put("merchantId", getView().getMerchantInfo().getMerchantId());
                requestObject.put("busiMerchantId", getView().getMerchantInfo().getBusiMerchantId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.postToHost(getView(), "api/apply/applyDatumInfo", requestObject, new ResultCallback<SettleMerchantDatumBean>() {
            @Override
            public void onBefore(Request request) {
                if (isViewAttached()) {
                    getView().showLoading();
                }
            }

            @Override
            public void onAfter() {
                datumLoaded = true;
                if (isViewAttached()) {
                    getView().hideLoading();
                }
            }

            @Override
            protected void onError(ResultBean<SettleMerchantDatumBean> bean) {
                if (isViewAttached()) {
                    ToastUtil.showLong(bean.msg);
                }
            }

            @Override
            protected void onSuccess(ResultBean<SettleMerchantDatumBean> bean) {
                if (bean != null && bean.data != null && TextUtils.equals(bean.code, "200")) {
                    // The datum is stored and shown only when the code is exactly 200 and data is
                    // present. Otherwise merchantDatum keeps its earlier value.
                    merchantDatum = bean.data;
                    getView().showDatum(merchantDatum);
                }
            }
        });


    }

    @Override
    public void save(boolean isSkip) {
        // isSkip is not passed on. save always asks the wrapper for a plain save (false), and
        // commit asks for a commit (true).
        getAccountFlow().saveOrCommit(false);
    }

    @Override
    public void commit() {
        getAccountFlow().saveOrCommit(true);
    }

    private CommitLogicWrapper accountFlow;

    private CommitLogicWrapper getAccountFlow() {
        // The wrapper is created on first use with the current view and this presenter. It can
        // then report back through the callback methods below, and later calls reuse the same
        // instance.
        if (accountFlow == null) {
            accountFlow = new CommitLogicWrapper(getView(), this);
        }

        return accountFlow;
    }

    public void queryContractTemplate() {
        //提交参数
        JSONObject requestObject = new JSONObject();
        try {
            if (getView().getMerchantInfo() != null) {
                requestObject.put("busiCode", getView().getMerchantInfo().getBusiCode());
                requestObject.put("busiMerchantId", getView().getMerchantInfo().getBusiMerchantId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.postToHost(getView(), "api/apply/contractTemplate", requestObject, new ResultCallback<SettleContractTemplateBean>() {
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
            protected void onError(ResultBean<SettleContractTemplateBean> bean) {

            }

            @Override
            protected void onSuccess(ResultBean<SettleContractTemplateBean> bean) {
                if(bean != null && bean.data != null){
                    getView().showContracts(bean.data.getList());
                }
            }
        });

    }

    @Override
    public void onAccountFlow(SettleAccountFlowBean bean) {
        getView().showAccountFlow(bean);
    }

    @Override
    public void onRequestFailed(ResultBean<Object> bean) {
        if (isViewAttached() && bean != null) {
            ToastUtil.showLong(bean.msg);
        }

    }

    @Override
    public void onCommitResult(ResultBean<Object> bean) {
        if (isViewAttached()) {
            // Loading is hidden before the null check, so a null result still clears it. Code 200
            // advances the view with setStep(1), and any other code toasts the message.
            getView().hideLoading();
            if (bean == null) {
                return;
            }
            if(TextUtils.equals(bean.code, "200")){
                getView().setStep(1);
            }else{
                ToastUtil.showLong(bean.msg);
            }
        }
    }

    @Override
    public void onSaveResult(ResultBean<Object> bean) {
        // The result is not inspected; the view finishes whatever bean holds, even null, and no
        // attachment check is made.
        getView().onFinished();
    }
}
