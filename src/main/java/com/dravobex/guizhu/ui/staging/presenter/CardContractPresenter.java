/*
 * Runs the two network requests of the staging sign screen through ApiRequest.postToHost.
 * queryOcrCard posts the front and back ID image URLs for card recognition and passes the
 * recognised card to the view. loadContracts fetches the contract templates for a fixed business
 * code and passes their list to the view. Each request shows progress in its callback's onBefore
 * and hides it in onAfter, and every view call sits behind isViewAttached, so a reply that arrives
 * after the view detaches changes no UI. The two methods share no state and can be called in any
 * order.
 */
package com.dravobex.guizhu.ui.staging.presenter;

import com.dravobex.guizhu.bean.StagingOcrCardBean;
import com.dravobex.guizhu.bean.settle.SettleContractTemplateBean;
import com.dravobex.guizhu.http.ApiRequest;
import com.dravobex.guizhu.http.ResultBean;
import com.dravobex.guizhu.http.ResultCallback;
import com.dravobex.guizhu.ui.staging.contract.StagingSignContract;
import com.dravobex.guizhu.utils.ToastUtil;

import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields of its own; the view given to super is the only shared state, and each call
 * builds a fresh request body.
 */
public class CardContractPresenter extends StagingSignContract.Presenter {

    public CardContractPresenter(StagingSignContract.View2 view) {
        super(view);
    }

    @Override
    public void queryOcrCard(String imageUrlFront, String imageUrlBack) {
        JSONObject param = new JSONObject();

        // A null URL leaves its key out of the body, because JSONObject.put removes the mapping
        // for a null value, so the server only sees the sides that were provided.
        try {
            //		imageUrl: 正面照
            param.put("imageUrl", imageUrlFront);
            //		imageUrl1: 反面照
            param.put("imageUrl1", imageUrlBack);
        } catch (JSONException e) {
            // A failed put is only logged, and the request is still posted with whatever fields
            // were set before the failure.
            e.printStackTrace();
        }

        ApiRequest.postToHost(getView()
                , "stageOcr/cardocr"
                , param
                , new ResultCallback<StagingOcrCardBean>() {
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
                    protected void onError(ResultBean<StagingOcrCardBean> bean) {
                        if(isViewAttached()){
                            // After the toast, the error path still passes bean.data to
                            // showOcrCard, so the view must accept a null or partial card after a
                            // failed recognition.
                            getView().hideProgress();
                            ToastUtil.showLong(bean.msg);
                            getView().showOcrCard(bean.data);
                        }
                    }

                    @Override
                    protected void onSuccess(ResultBean<StagingOcrCardBean> bean) {
                        // A null reply is dropped without a toast and without a card update.
                        if(bean==null){
                            return;
                        }

                        if (isViewAttached()) {
                            // The card is shown whatever bean.code holds; only a null reply is
                            // filtered out on this path.
                            getView().showOcrCard(bean.data);
                        }

                    }
                });
    }

    @Override
    public void loadContracts() {
        JSONObject param = new JSONObject();
        // The business code is a constant, so every call asks for the same template set and the
        // method needs no arguments.
        try {
            //busiCode 业务编码
            param.put("busiCode", "A1001002");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest.postToHost(getView()
                , "api/apply/contractTemplate"
                , param
                , new ResultCallback<SettleContractTemplateBean>() {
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
                    protected void onSuccess(ResultBean<SettleContractTemplateBean> bean) {
                        try {
                            // Anything thrown while the view renders the list is caught and
                            // logged here, so it never propagates out of onSuccess.
                            if (isViewAttached() && getView() != null) {
                                // For example, a reply whose data is null takes the else branch
                                // and the view receives a null list, so showContracts has to
                                // handle null as well as a real list.
                                if (bean != null && bean.data != null) {
                                    getView().showContracts(bean.data.getList());
                                } else {
                                    getView().showContracts((List) null);
                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed request shows the server's message to the user.
                    @Override
                    protected void onError(ResultBean<SettleContractTemplateBean> bean) {
                        // Unlike queryOcrCard, a failure here leaves the view's contract list
                        // untouched and only shows the toast.
                        if (isViewAttached() && bean != null) {
                            ToastUtil.showLong(bean.msg);
                        }
                    }
                });
    }


}
