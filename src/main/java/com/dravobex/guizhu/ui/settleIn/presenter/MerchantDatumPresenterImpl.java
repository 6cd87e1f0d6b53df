/*
 * Loads the merchant datum and the platform fee list as two parallel requests and shows both
 * together once both have finished. It also saves the edited datum and, on submit, commits it for
 * audit. The fields hold the latest replies and are shared by the load and save paths. Two flags
 * gate tryFinishLoading. Certificate URLs arrive as one comma-separated string per cert. They are
 * split into each cert's local list on load and joined back on save. On success, commitAudit moves
 * the view to step 1 only when the reply code is "200".
 */
package com.dravobex.guizhu.ui.settleIn.presenter;

import android.text.TextUtils;

import com.dravobex.guizhu.bean.settle.FeeItemBean;
import com.dravobex.guizhu.bean.settle.MerchantCertBean;
import com.dravobex.guizhu.bean.settle.SettleMerchantDatumBean;
import com.dravobex.guizhu.bean.settle.SettlePlatDataBean;
import com.dravobex.guizhu.http.ApiRequest;
import com.dravobex.guizhu.http.ResultBean;
import com.dravobex.guizhu.http.ResultCallback;
import com.dravobex.guizhu.ui.settleIn.contract.MerchantDatumContract;
import com.dravobex.guizhu.utils.ToastUtil;

import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantDatumPresenterImpl extends MerchantDatumContract.MerchantDatumPresenter {

    /**
     * certs is the cert list taken from the loaded datum. buildCertJson later serializes that same
     * list, including any edits made to its local URL lists.
     */
    private List<FeeItemBean> feeItems;
    private List<MerchantCertBean> certs;
    private SettleMerchantDatumBean datum;
    /**
     * Each flag is set in its request's onAfter and never cleared. On a repeated loadAll, the
     * first request to finish therefore already passes the check.
     */
    private boolean datumLoaded = false;
    private boolean feeLoaded = false;

    public MerchantDatumPresenterImpl(MerchantDatumContract.MerchantDatumView view) {
        super(view);
    }

    @Override
    public void loadAll() {
        loadDatum();
        loadPlatFee();
    }

    /**
     * Runs after each request. Only the second one to finish hides the loading and hands both
     * results to the view, and either result may still be null.
     */
    private void tryFinishLoading(){
        if (datumLoaded && feeLoaded){
            if (isViewAttached()) {
                getView().hideLoading();
                getView().showFeeAndDatum(feeItems,datum);
            }
        }
    }

    public void loadPlatFee(){
        JSONObject params = new JSONObject();
        try {
            // getView() is used directly, so the view must be attached when this runs. The IDs are
            // added only if merchant info exists.
            if (getView().getMerchantInfo()!=null) {
                params.put("merchantId", getView().getMerchantInfo().getMerchantId());
                params.put("busiCode", getView().getMerchantInfo().getBusiCode());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.postToHost(getView(), "api/apply/queryPlatFee", params, new ResultCallback<SettlePlatDataBean>() {
            @Override
            public void onBefore(Request request) {
                if (isViewAttached()) getView().showLoading();
            }

            @Override
            public void onAfter() {
                // The flag is set in onAfter instead of onSuccess, so it does not depend on the
                // reply carrying data.
                feeLoaded = true;
                tryFinishLoading();
            }

            @Override
            protected void onError(ResultBean<SettlePlatDataBean> t) {
                if (isViewAttached()) ToastUtil.showLong(t.msg);
            }

            @Override
            protected void onSuccess(ResultBean<SettlePlatDataBean> bean) {
                if (bean!=null && bean.data!=null){
                    // With no data, feeItems keeps its previous value, which is null before the
                    // first success.
                    feeItems = bean.data.getList();
                }
            }
        });
    }

    public void loadDatum() {
        JSONObject params = new JSONObject();
        try {
            if (getView().getMerchantInfo()!=null) {
                params.put("merchantId", getView().getMerchantInfo().getMerchantId());
                params.put("busiMerchantId", getView().getMerchantInfo().getBusiMerchantId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.postToHost(getView(), "api/apply/applyDatumInfo", params, new ResultCallback<SettleMerchantDatumBean>() {
            @Override
            public void onBefore(Request request) {
                if (isViewAttached()) getView().showLoading();
            }

            @Override
            public void onAfter() {
                datumLoaded = true;
                tryFinishLoading();
            }

            @Override
            protected void onError(ResultBean<SettleMerchantDatumBean> bean) {
                if (isViewAttached()) ToastUtil.showLong(bean.msg);
            }

            @Override
            protected void onSuccess(ResultBean<SettleMerchantDatumBean> bean) {
                if (bean!=null && bean.data!=null){
                    datum = bean.data;
                    // The cert URL strings are split right away, so each cert's local list is
                    // ready for editing and saving.
                    certs = bean.data.getMerchantCertUrlList();
                    splitCertUrls(certs);
                }
            }
        });
    }

    /**
     * Certs whose URL string is null are skipped. For example, "a.jpg,,b.jpg" appends "a.jpg" and
     * "b.jpg" and drops the empty piece. Results are appended to the list the cert already holds.
     */
    private void splitCertUrls(List<MerchantCertBean> datumBeanList){
        for (MerchantCertBean c: datumBeanList) {
            String certUrl = c.getCertUrlList();
            if (certUrl==null) continue;
            String[] certUrlArr = certUrl.split(",");
            for (int i = 0; i < certUrlArr.length; i++) {
                if (!TextUtils.isEmpty(certUrlArr[i])) {
                    c.getLocalCertUrlList().add(certUrlArr[i]);
                }
            }
        }
    }

    /**
     * Each item is added to the array before it is filled; the array holds the object itself, so
     * later puts still show up. Local URLs are rejoined without a trailing comma: ["a","b"] gives
     * "a,b", and an empty list gives "". Any exception is logged, and the items built so far are
     * returned.
     */
    private JSONArray buildCertJson(List<MerchantCertBean> datumBeanList){
        JSONArray certArray = new JSONArray();
        try {
            for (MerchantCertBean c: datumBeanList) {
                JSONObject certItem = new JSONObject();
                certArray.put(certItem);

                certItem.put("certName", c.getCertName());
                certItem.put("certId", c.getCertId());
                StringBuilder certUrlString = new StringBuilder();
                List<String> certUrlList = c.getLocalCertUrlList();
                for (int i = 0; i < certUrlList.size(); i++) {
                    certUrlString.append(certUrlList.get(i));
                    if (i != certUrlList.size() - 1) {
                        certUrlString.append(",");
                    }
                }
                certItem.put("certUrlList", certUrlString.toString());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return certArray;
    }

    @Override
    public void saveDatum(boolean isCommit) {
        // Nothing is saved until the datum has loaded, because the cert list comes from it.
        if (datum==null) return;
        JSONObject params = new JSONObject();
        try {
            if (getView().getMerchantInfo()!=null) {
                params.put("busiCode", getView().getMerchantInfo().getBusiCode());
                params.put("busiMerchantId", getView().getMerchantInfo().getBusiMerchantId());
            }
            params.put("invoiceType", getView().getInvoiceType());
            params.put("taxRate", getView().getTaxRate());
            params.put("taxType", getView().getTaxType());
            // isCommit true is sent as 1 and false as 0.
            params.put("isCheckParam", isCommit?1:0);

            params.put("merchantCertUrlList", buildCertJson(certs));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiRequest.postToHost(getView(), "api/apply/applyDatumSave", params, new ResultCallback<Object>() {
            @Override
            public void onBefore(Request request) {
                if (isViewAttached()) getView().showLoading();
            }

            @Override
            public void onAfter() {
                if (isViewAttached()) getView().hideLoading();
            }

            @Override
            protected void onError(ResultBean t) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    ToastUtil.showLong(t.msg);
                }
            }

            @Override
            protected void onSuccess(ResultBean t) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    ToastUtil.showLong(t.msg);
                    // The audit commit is chained only after a successful save while the view is
                    // attached.
                    if (isCommit) commitAudit();
                }
            }
        });
    }

    @Override
    public void submitDatum() {
        // A submit is a checked save; the audit commit follows from saveDatum's success callback.
        saveDatum(true);
    }

    private void commitAudit(){
        if (datum==null) return;
        JSONObject params = new JSONObject();
        try {
            if (getView().getMerchantInfo()!=null) {
                params.put("busiCode", getView().getMerchantInfo().getBusiCode());
                params.put("busiMerchantId", getView().getMerchantInfo().getBusiMerchantId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiRequest.postToHost(getView(), "api/apply/applyAuditCommit", params, new ResultCallback<Object>() {
            @Override
            public void onBefore(Request request) {
                if (isViewAttached()) getView().showLoading();
            }

            @Override
            public void onAfter() {
                if (isViewAttached()) getView().hideLoading();
            }

            @Override
            protected void onError(ResultBean t) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    ToastUtil.showLong(t.msg);
                }
            }

            @Override
            protected void onSuccess(ResultBean bean) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    // The reply code is compared as the string "200". Any other code shows the
                    // server message and leaves the step unchanged.
                    if (TextUtils.equals(bean.code,"200")){
                        getView().setStep(1);
                    }else {
                        ToastUtil.showLong(bean.msg);
                    }
                }
            }
        });
    }
}
