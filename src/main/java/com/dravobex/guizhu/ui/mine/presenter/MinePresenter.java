/*
 * Serves the "mine" screen: each load method sends one independent request through ApiRequest and
 * routes the result to a matching view method. The presenter keeps no state of its own.
 * switchPermission writes to LoginInfoStore and starts a login-info refresh, and loadMerchantInfo
 * stores merchant data in WalletHelper before the view sees it. Every callback that touches the
 * view checks isViewAttached first, so late responses after the screen closes are dropped. No
 * method depends on another having run, so they can be called in any order.
 */
package com.dravobex.guizhu.ui.mine.presenter;

import android.text.TextUtils;

import com.dormefen.comlib.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.dravobex.guizhu.bean.FullOrderNoPayBean;
import com.dravobex.guizhu.bean.IncomeBean;
import com.dravobex.guizhu.bean.PayeeShowStatus;
import com.dravobex.guizhu.bean.PermissionSwitchInfo;
import com.dravobex.guizhu.bean.StagingConfirmOrderBean;
import com.dravobex.guizhu.bean.UserBean;
import com.dravobex.guizhu.bean.wallet.MerchantInfoBean;
import com.dravobex.guizhu.http.ApiRequest;
import com.dravobex.guizhu.http.ResultBean;
import com.dravobex.guizhu.http.ResultCallback;
import com.dravobex.guizhu.internal.LoginInfoRequester;
import com.dravobex.guizhu.internal.LoginInfoStore;
import com.dravobex.guizhu.ui.mine.contract.MineContract;
import com.dravobex.guizhu.ui.staging.helper.OcrRequestBuilder;
import com.dravobex.guizhu.ui.wallet.WalletHelper;
import com.dravobex.guizhu.utils.ToastUtil;
import com.dravobex.guizhu.utils.UserPrefs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class MinePresenter extends MineContract.MinePresenter {

    public MinePresenter(MineContract.MineView v) {
        super(v);
    }

    @Override
    public void loadIncome(String merchantId) {
        JSONObject json = new JSONObject();
        try {
            // The body carries only isInitial, sent as the string "1" and not as a number.
            json.put("isInitial", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.postToHost(getView(), "account/busi/incomeList", json, new ResultCallback<IncomeBean>() {
            @Override
            protected void onError(ResultBean<IncomeBean> bean) {
                if (!isViewAttached()) {
                    return;
                }
                // On error the view receives null, so it can clear the income display. A
                // successful call with a null bean leaves the display unchanged.
                getView().showIncome(null);
            }

            @Override
            protected void onSuccess(ResultBean<IncomeBean> bean) {
                if (!isViewAttached()) {
                    return;
                }
                if (null != bean) {
                    getView().showIncome(bean);
                }
            }
        });
    }

    @Override
    public void loadMineData() {
        JSONObject json = new JSONObject();
        try {
            // The phone saved in UserPrefs identifies the customer whose unpaid orders are
            // counted.
            json.put("customerMobile", UserPrefs.getPhone());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.postToHost(getView(), "stageOrder/queryNoPay", json, new ResultCallback<FullOrderNoPayBean>() {
            // A failed request leaves the badge as it was.
            @Override
            protected void onError(ResultBean<FullOrderNoPayBean> bean) {

            }

            @Override
            protected void onSuccess(ResultBean<FullOrderNoPayBean> bean) {
                if (!isViewAttached()) {
                    return;
                }
                // The badge is updated only when a count is present. A response without data or
                // count leaves the previous badge showing.
                if(null != bean && null != bean.data && null != bean.data.getNoPayCount()) {
                    getView().showBadge(bean.data.getNoPayCount());
                }
            }
        });
    }


    @Override
    public void switchPermission(String groupId, String roleId) {
        Map<String, String> arg = new HashMap<>();
        arg.put("groupId", groupId);
        arg.put("roleId", roleId);
        // Sends the same request and does the same conversion and store steps as
        // AuthPresenter.loadPermissionSwitch, so the two need to change together.
        ApiRequest.getFromHost(getView(), "app/user/permission", arg,
                new ResultCallback<JsonElement>() {
                    @Override
                    protected void onError(ResultBean<JsonElement> bean) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // An error is only logged under the tag "fetchIncome"; the view is not
                        // told.
                        LogUtil.d("fetchIncome", "error");
                    }

                    @Override
                    protected void onSuccess(ResultBean<JsonElement> bean) {
                        if (null != bean) {
                            try {
                                // The JSON round trip turns the untyped data into a
                                // PermissionSwitchInfo by matching field names.
                                String loginData = new Gson().toJson(bean.data);
                                PermissionSwitchInfo infoBean = new Gson().fromJson(loginData, PermissionSwitchInfo.class);
                                ResultBean<PermissionSwitchInfo> permissionSwitchInfoResultBean = new ResultBean<>();
                                permissionSwitchInfoResultBean.code = bean.code;
                                permissionSwitchInfoResultBean.msg = bean.msg;
                                permissionSwitchInfoResultBean.data = infoBean;
                                // The order is view first, then the store, then the login-info
                                // request. An exception at any step skips the later ones, so the
                                // store can be left unchanged after the view has already been
                                // updated. A detached view skips only the view step.
                                if (isViewAttached()) {
                                    getView().showPermissionSwitch(permissionSwitchInfoResultBean);
                                }
                                // serializeNulls keeps null fields as explicit entries in the
                                // stored JSON text.
                                LoginInfoStore.permissionLoginInfo = new GsonBuilder().serializeNulls().create().toJson(bean);
                                LoginInfoStore.setPermissionLoginInfo(LoginInfoStore.permissionLoginInfo);
                                LoginInfoRequester.requestLoginInfo();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    public void loadPendingCount(String userId) {

        // The body comes from OcrRequestBuilder.buildCustomerParams(). The empty onBefore and
        // onAfter below mean this callback adds no loading indicator for the count request.
        ApiRequest.postToHost(getView(), "stageOrder/confirmOrderCount", OcrRequestBuilder.INSTANCE.buildCustomerParams(),
                new ResultCallback<StagingConfirmOrderBean>() {
                    @Override
                    protected void onError(ResultBean<StagingConfirmOrderBean> bean) {
                        if (!isViewAttached()) {
                            return;
                        }
                        LogUtil.d("fetchIncome", "error");
                    }

                    @Override
                    protected void onSuccess(ResultBean<StagingConfirmOrderBean> bean) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // The pending count is shown only when data and count are both non-null.
                        // Otherwise the last shown value stays.
                        if (null != bean && null != bean.data && null != bean.data.getCount()) {
                            getView().showPendingCount(bean.data.getCount());
                        }
                    }

                    @Override
                    public void onBefore(Request request) {

                    }

                    @Override
                    public void onAfter() {

                    }
                });
    }

    @Override
    public void loadPayeeShowStatus() {
        // An empty map means the GET carries no query parameters.
        ApiRequest.getFromHost(getView(), "settlement/subledger/getPayeeShowStatus", new HashMap<>(),
                new ResultCallback<PayeeShowStatus>() {

                    @Override
                    protected void onSuccess(ResultBean<PayeeShowStatus> bean) {
                        if(!isViewAttached()){
                            return;
                        }
                        // The tip shows only when data and showInvite are non-null and show()
                        // returns true. For example, a response with null data gives false and
                        // hides the tip. The null checks come first so that show() is called only
                        // on a present object.
                        getView().showRevenueSetTip(bean.data!=null && bean.data.showInvite != null  && bean.data.show());
                    }

                    // A failed request leaves the tip in its current state.
                    @Override
                    protected void onError(ResultBean<PayeeShowStatus> bean) {

                    }
                });
    }

    @Override
    public void loadMerchantInfo(String merchantId) {
        // merchantId is not part of the request body. It is only handed back to the view together
        // with the result.
        ApiRequest.postToHost(getView(), "account/merchant/info", new JSONObject(),
                new ResultCallback<MerchantInfoBean>() {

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
                    protected void onError(ResultBean<MerchantInfoBean> bean) {
                        if (isViewAttached()) {
                            getView().hideLoading();
                            // The server's msg is shown as a long toast only while the view is
                            // attached.
                            ToastUtil.showLong(bean.msg);
                        }
                    }


                    @Override
                    protected void onSuccess(ResultBean<MerchantInfoBean> bean) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // The merchant data is stored in WalletHelper before showMerchantInfo
                        // runs, so the shared helper already holds it when the view updates. A
                        // detached view skips both steps.
                        WalletHelper.INSTANCE.setMerchantInfo(bean.data);
                        getView().showMerchantInfo(merchantId, bean.data);
                    }
                });
    }

    @Override
    public void loadUserInfo() {
        ApiRequest.postToHost(getView(), "app/user/refreshLoginByToken", new JSONObject(), new ResultCallback<UserBean>() {
            @Override
            protected void onError(ResultBean<UserBean> bean) {
                if (isViewAttached()) {
                    ToastUtil.showLong(bean.msg);
                    getView().showUserInfo(null);
                }
            }

            @Override
            protected void onSuccess(ResultBean<UserBean> bean) {
                if (!isViewAttached()) {
                    return;
                }
                // The success callback can still carry a code other than "200". Any such code, for
                // example "500", is treated as no user, and the view gets null without a toast.
                if (!TextUtils.equals("200", bean.code)) {
                    getView().showUserInfo(null);
                    return;
                }
                getView().showUserInfo(bean.data);
            }
        });
    }

    @Override
    public void loadMerchantList() {
        // postMap addresses the call by a service id plus two label strings instead of a path. The
        // raw List result type leaves element types unchecked.
        ApiRequest.postMap(getView(), "MS121942244687900672", "查询柜主白名单数据","pay",
                new JSONObject(),
                new ResultCallback<List>() {

                    @Override
                    protected void onError(ResultBean<List> bean) {
                        if (isViewAttached()) {
                            ToastUtil.showLong(bean.msg);
                        }
                    }

                    @Override
                    protected void onSuccess(ResultBean<List> bean) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // The list reaches the view only when the code is exactly "200". Any other
                        // code shows nothing and no toast.
                        if (TextUtils.equals("200", bean.code)) {
                            getView().showMerchantList(bean.data);
                        }
                    }
                });
    }

    @Override
    public void loadMerchantIdInfo() {
        ApiRequest.postMap(getView(), "MSJH139402273116233728", "当前登录人组织信息获取", "商家后台", new JSONObject(), new ResultCallback<List>() {

            @Override
            protected void onError(ResultBean<List> bean) {
                // On error the view gets a null list after the toast, so it can clear what it
                // shows.
                if (!isViewAttached()) {
                    return;
                }
                ToastUtil.showShort(bean.msg);
                getView().showMerchantIdInfoList(null);
            }

            @Override
            protected void onSuccess(ResultBean<List> bean) {
                if (!isViewAttached()) {
                    return;
                }
                // Unlike loadMerchantList, a code other than "200" shows a toast but still hands
                // bean.data, possibly null, to the view.
                if (!TextUtils.equals("200", bean.code)) {
                    ToastUtil.showShort(bean.msg);
                }
                getView().showMerchantIdInfoList(bean.data);
            }
        });
    }
}
