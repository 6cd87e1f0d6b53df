/*
 * Presenter for the home screen: each load method sends one request through ApiRequest and hands
 * the resulting ResultBean to a matching callback on the view. Every callback that reaches the
 * view first checks isViewAttached, because a response can arrive after the view has gone. Many
 * handlers treat a missing bean, missing data or a code other than "200" as an empty result and
 * pass null to the view, so the view must accept null. Some responses also write static state
 * elsewhere: LoginInfoStore for permissions, WalletHelper for merchant info, and
 * HomeDialogHelper.homePopupShown when a popup request fails. The load methods do not depend on
 * each other, and nothing here enforces an order between them.
 */
package com.dravobex.guizhu.ui.home.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.TimeUtils;
import com.dormefen.comlib.utils.FormatUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.dravobex.guizhu.bean.CustomerPhoneBean;
import com.dravobex.guizhu.bean.EquipmentBean;
import com.dravobex.guizhu.bean.FlowCardBean;
import com.dravobex.guizhu.bean.HomeMsgCountBean;
import com.dravobex.guizhu.bean.HomeNewMsgBean;
import com.dravobex.guizhu.bean.HomeOrderInfoBean;
import com.dravobex.guizhu.bean.HomePageInfoBean;
import com.dravobex.guizhu.bean.HomePopupBean;
import com.dravobex.guizhu.bean.HomeSumBean;
import com.dravobex.guizhu.bean.PermissionSwitchInfo;
import com.dravobex.guizhu.bean.ReplenishBean;
import com.dravobex.guizhu.bean.StagingRepayOrderBean;
import com.dravobex.guizhu.bean.UserBean;
import com.dravobex.guizhu.bean.wallet.MerchantInfoBean;
import com.dravobex.guizhu.http.ApiRequest;
import com.dravobex.guizhu.http.ResultBean;
import com.dravobex.guizhu.http.ResultCallback;
import com.dravobex.guizhu.internal.LoginInfoRequester;
import com.dravobex.guizhu.internal.LoginInfoStore;
import com.dravobex.guizhu.ui.home.contract.HomeContract;
import com.dravobex.guizhu.ui.home.state.HomeDialogHelper;
import com.dravobex.guizhu.ui.staging.helper.OcrRequestBuilder;
import com.dravobex.guizhu.ui.wallet.WalletHelper;
import com.dravobex.guizhu.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for the View2 variant of the home contract. The view is passed to the superclass
 * constructor, and each request below uses getView() as its first argument.
 */
public class HomePresenter extends HomeContract.Presenter {
    public HomePresenter(HomeContract.View2 view) {
        super(view);
    }

    @Override
    public void loadMessageCount() {
        // Sends an empty JSON body through postMap and combines two counts from the response into
        // one number for the view; onBefore and onAfter bracket the request with the progress
        // indicator.
        ApiRequest.postMap(getView(), "UCJH180986841169432576",
                "待办事项数量和未读公告数量", "通知中台", new JSONObject(), new ResultCallback<HomeMsgCountBean>() {
                    @Override
                    public void onBefore(Request request) {
                        if (isViewAttached()) getView().showProgress();
                    }

                    @Override
                    public void onAfter() {
                        if (isViewAttached()) getView().hideProgress();
                    }

                    @Override
                    protected void onError(ResultBean<HomeMsgCountBean> bean) {
                        // On error, or when the response has no data, the view is switched to
                        // showLoading and no count is delivered.
                        if (!isViewAttached()) return;
                        getView().hideProgress();

                        getView().showLoading();
                    }

                    @Override
                    protected void onSuccess(ResultBean<HomeMsgCountBean> bean) {
                        if (!isViewAttached()) return;

                        if (bean.data == null) {
                            getView().showLoading();
                            return;
                        }

                        // Each string count is turned into an int and the two are added before
                        // onUnreadCount is called; for example, unreadCount "3" and untaskCount
                        // "2" give 5.
                        getView().onUnreadCount(FormatUtil.str2Int(bean.data.unreadCount) + FormatUtil.str2Int(bean.data.untaskCount));
                    }
                });
    }

    @Override
    public void loadPermissionSwitch(String groupId, String roleId) {
        // Both ids go into the request parameters exactly as passed; nothing here checks them for
        // null or empty.
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("roleId", roleId);
        // The callback is typed as JsonElement, so the raw response can be stored as it was
        // received and also read as PermissionSwitchInfo.
        ApiRequest.getFromHost(getView(), "app/user/permission", params, new ResultCallback<JsonElement>() {
            @Override
            protected void onSuccess(ResultBean<JsonElement> bean) {
                // A null bean is skipped silently, so the view gets no permission result at all.
                if (bean != null) {
                    try {
                        // Turns the JsonElement back into JSON text and parses it again into
                        // PermissionSwitchInfo. If data is null, Gson writes "null" and reads it
                        // back as null, so the view gets a ResultBean with null data.
                        String strJson = new Gson().toJson(bean.data);
                        PermissionSwitchInfo switchInfo = new Gson().fromJson(strJson, PermissionSwitchInfo.class);
                        // Builds a new typed ResultBean that copies code and msg, so the view sees
                        // the server status together with the parsed switches.
                        ResultBean<PermissionSwitchInfo> switchInfoResultBean = new ResultBean<>();
                        switchInfoResultBean.code = bean.code;
                        switchInfoResultBean.msg = bean.msg;
                        switchInfoResultBean.data = switchInfo;
                        if (isViewAttached()) getView().onPermissionSwitch(switchInfoResultBean);
                        // Keep the raw permission response and refresh the login info with it
                        LoginInfoStore.permissionLoginInfo = new GsonBuilder().serializeNulls().create().toJson(bean);
                        // The store is written before requestLoginInfo is called, and after an
                        // attached view has received the switch info.
                        LoginInfoStore.setPermissionLoginInfo(LoginInfoStore.permissionLoginInfo);
                        LoginInfoRequester.requestLoginInfo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Failures are ignored, so the view is not told that the permission request failed.
            @Override
            protected void onError(ResultBean<JsonElement> bean) {

            }

        });
    }

    @Override
    public void loadSum() {
        HashMap<String, String> params = new HashMap<>();
        // Sends an empty parameter map. The view's onSum receives either the data or null, never
        // an error object.
        ApiRequest.getFromHost(getView(), "statistics/homeSum", params, new ResultCallback<HomeSumBean>() {
            @Override
            protected void onError(ResultBean<HomeSumBean> bean) {
                // A failed request reaches the view as onSum(null), the same as an invalid
                // response.
                if (isViewAttached()) getView().onSum(null);
            }

            @Override
            protected void onSuccess(ResultBean<HomeSumBean> bean) {
                if (!isViewAttached()) return;
                // Data is accepted only when bean and data are both present and the code is
                // exactly "200"; for example, code "500" with data present still gives
                // onSum(null).
                if (bean == null || bean.data == null) {
                    getView().onSum(null);
                    return;
                }
                if (!TextUtils.equals("200", bean.code)) {
                    getView().onSum(null);
                    return;
                }

                getView().onSum(bean.data);
            }
        });
    }

    @Override
    public void loadOrders() {
        JSONObject params = new JSONObject();
        // Same pattern as loadSum, but posts an empty JSON body and reports through onOrderInfo.
        ApiRequest.postToHost(getView(), "guizhu/config/baseData", params, new ResultCallback<HomeOrderInfoBean>() {
            @Override
            protected void onError(ResultBean<HomeOrderInfoBean> bean) {
                // Failure and invalid responses both become onOrderInfo(null).
                if (isViewAttached()) getView().onOrderInfo(null);
            }

            @Override
            protected void onSuccess(ResultBean<HomeOrderInfoBean> bean) {
                if (!isViewAttached()) return;
                if (bean == null || bean.data == null) {
                    getView().onOrderInfo(null);
                    return;
                }

                // Data that arrives with a code other than "200" is discarded.
                if (!TextUtils.equals("200", bean.code)) {
                    getView().onOrderInfo(null);
                    return;
                }

                getView().onOrderInfo(bean.data);
            }
        });
    }

    @Override
    public void loadPageInfo(boolean loading) {
        JSONObject params = new JSONObject();
        try {
            // Sends a fixed systems value and the current time formatted by TimeUtils with its
            // default pattern.
            params.put("systems", "demo-guizhu-android");
            params.put("timestamp", TimeUtils.millis2String(System.currentTimeMillis()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.postToHost(getView(), "guizhu/config/appListV3",
                params,
                new ResultCallback<HomePageInfoBean>() {

                    @Override
                    public void onBefore(Request request) {
                        if (isViewAttached() && !loading) getView().showProgress();
                    }

                    @Override
                    public void onAfter() {
                        if (isViewAttached()) getView().hideProgress();
                    }

                    @Override
                    protected void onError(ResultBean<HomePageInfoBean> bean) {
                        if (isViewAttached()) {
                            getView().hideProgress();
                            getView().onPageInfoUpdated(null);
                            if (bean != null && !TextUtils.isEmpty(bean.msg)) {
                                ToastUtil.showShort(bean.msg);
                            }
                        }
                    }

                    @Override
                    protected void onSuccess(ResultBean<HomePageInfoBean> bean) {
                        // Success passes bean.data straight through without a code check, so
                        // onPageInfo can receive null.
                        if (isViewAttached()) getView().onPageInfo(bean.data);
                    }
                });
    }

    @Override
    public void loadEquipment() {
        JSONObject params = new JSONObject();
        // No onBefore is overridden here. The error path still calls hideProgress, delivers
        // onEquipment(null) and shows the message as a toast.
        ApiRequest.postToHost(getView(), "guizhu/config/equipmentData", params, new ResultCallback<EquipmentBean>() {
            @Override
            protected void onError(ResultBean<EquipmentBean> bean) {
                if (isViewAttached()) {
                    getView().hideProgress();
                    getView().onEquipment(null);
                    ToastUtil.showShort(bean.msg);
                }
            }

            @Override
            protected void onSuccess(ResultBean<EquipmentBean> bean) {
                // Data is forwarded without a code or null check.
                if (isViewAttached()) getView().onEquipment(bean.data);
            }
        });
    }

    @Override
    public void loadFlowCard() {
        HashMap<String, String> params = new HashMap<>();
        // Results are delivered only when valid; errors, a null bean or data, and codes other than
        // "200" all leave the view untouched.
        ApiRequest.getFromHost(getView(), "app/user/v1/iotCardFeePop", params, new ResultCallback<FlowCardBean>() {
            @Override
            protected void onError(ResultBean<FlowCardBean> bean) {
            }

            @Override
            protected void onSuccess(ResultBean<FlowCardBean> bean) {
                if (!isViewAttached()) return;
                if (bean == null || bean.data == null) {
                    return;
                }
                if (!TextUtils.equals("200", bean.code)) {
                    return;
                }

                // onFlowCard is called only with non-null data and code "200".
                getView().onFlowCard(bean.data);
            }
        });
    }

    @Override
    public void loadMerchantInfo(final int... modules) {
        ApiRequest.postToHost(getView(), "account/merchant/info",
                new JSONObject(), new ResultCallback<MerchantInfoBean>() {

                    @Override
                    public void onBefore(Request request) {
                        if (isViewAttached()) getView().showProgress();
                    }

                    @Override
                    public void onAfter() {
                        if (isViewAttached()) getView().hideProgress();
                    }

                    @Override
                    protected void onError(ResultBean<MerchantInfoBean> bean) {
                        if (!isViewAttached()) return;
                        getView().hideProgress();
                        // The error message is shown as a long toast once the view is attached.
                        ToastUtil.showLong(bean.msg);
                    }

                    @Override
                    protected void onSuccess(ResultBean<MerchantInfoBean> bean) {
                        // The merchant info is stored in WalletHelper before the attachment check,
                        // so the cache is updated even when the view is gone. The value may be
                        // null.
                        WalletHelper.INSTANCE.setMerchantInfo(bean.data);
                        if (isViewAttached()) getView().onMerchantInfo(bean.data, modules);
                    }
                });
    }

    @Override
    public void loadRepayOrders() {
        // The body comes from OcrRequestBuilder's customer parameters, not from an empty object.
        JSONObject params = OcrRequestBuilder.INSTANCE.buildCustomerParams();
        ApiRequest.postToHost(getView(), "stageOrder/repayOrder",
                params, new ResultCallback<StagingRepayOrderBean>() {
                    @Override
                    public void onBefore(Request request) {
                        if (isViewAttached()) getView().showProgress();
                    }

                    @Override
                    public void onAfter() {
                        if (isViewAttached()) getView().hideProgress();
                    }

                    @Override
                    protected void onError(ResultBean<StagingRepayOrderBean> bean) {
                        if (isViewAttached()) getView().hideProgress();
                        // The toast is outside the attachment check, so it is shown even when the
                        // view has detached.
                        ToastUtil.showShort(bean.msg);
                    }

                    @Override
                    protected void onSuccess(ResultBean<StagingRepayOrderBean> bean) {
                        // A response without data returns quietly; onAfter still hides the
                        // progress indicator.
                        if (bean == null || bean.data == null) {
                            return;
                        }
                        if (isViewAttached()) getView().onRepayOrder(bean.data);
                    }
                });
    }

    @Override
    public void loadCustomerPhone() {
        // Posts an empty JSON body; the shape mirrors loadRepayOrders, including the toast outside
        // the attachment check on error.
        JSONObject params = new JSONObject();
        ApiRequest.postToHost(getView(), "app/user/v1/customerPhone",
                params, new ResultCallback<CustomerPhoneBean>() {
                    @Override
                    public void onBefore(Request request) {
                        if (isViewAttached()) getView().showProgress();
                    }

                    @Override
                    public void onAfter() {
                        if (isViewAttached()) getView().hideProgress();
                    }

                    @Override
                    protected void onError(ResultBean<CustomerPhoneBean> bean) {
                        if (isViewAttached()) getView().hideProgress();
                        ToastUtil.showShort(bean.msg);
                    }

                    @Override
                    protected void onSuccess(ResultBean<CustomerPhoneBean> bean) {
                        // onCustomerPhone is called only with non-null data; the code is not
                        // checked.
                        if (bean == null || bean.data == null) {
                            return;
                        }
                        if (isViewAttached()) getView().onCustomerPhone(bean.data);
                    }
                });
    }

    @Override
    public void loadMerchantIdList() {
        // The callback is typed as a raw List, so the view receives the list elements without a
        // declared element type.
        ApiRequest.postMap(getView(), "MSJH139402273116233728",
                "当前登录人组织信息获取", "商家后台", new JSONObject(), new ResultCallback<List>() {
                    @Override
                    protected void onError(ResultBean<List> bean) {
                        if (!isViewAttached()) return;
                        ToastUtil.showShort(bean.msg);

                        // Errors show the message and then deliver null, so the view can clear its
                        // state.
                        getView().onMerchantIdList(null);
                    }

                    @Override
                    protected void onSuccess(ResultBean<List> bean) {
                        if (!isViewAttached()) return;

                        // A code other than "200" only adds a toast; bean.data is still forwarded,
                        // null or not.
                        if (!TextUtils.equals("200", bean.code)) {
                            ToastUtil.showShort(bean.msg);
                        }
                        getView().onMerchantIdList(bean.data);
                    }
                });
    }

    @Override
    public void loadReplenish() {
        JSONObject params = new JSONObject();
        ApiRequest.postToHost(getView(), "replenish/v1/stat/waitBill",
                params, new ResultCallback<ReplenishBean>() {
                    @Override
                    protected void onError(ResultBean<ReplenishBean> bean) {
                        if (isViewAttached()) getView().onReplenish(null);
                    }

                    @Override
                    protected void onSuccess(ResultBean<ReplenishBean> bean) {
                        // Null data returns before the code check, so the view gets no callback.
                        // Only an error or a non-"200" code with data present produces
                        // onReplenish(null).
                        if (!isViewAttached() || bean.data == null) return;

                        if (!TextUtils.equals("200", bean.code)) {
                            getView().onReplenish(null);
                            return;
                        }

                        getView().onReplenish(bean.data);
                    }
                });
    }

    /**
     * Each JSONException is caught and printed, and the object is returned as far as it was
     * filled, so a failed put leaves its key and any later keys out of the request.
     */
    private JSONObject buildPopupParams() {
        JSONObject params = new JSONObject();
        try {
            // Requests popup types 1 and 2 together with the resource request for the home popup
            // site. loadSavingPopup uses the same endpoint with type 2 only.
            params.put("popupType", new JSONArray(new int[]{1, 2}));
            // These promo keys match buildSavingPopupParams exactly, so both popup requests ask
            // for the same savings promotion.
            JSONObject promoSavingReq = new JSONObject();
            promoSavingReq.put("appKey", "A1001001");
            promoSavingReq.put("busiCode", "A1001002");
            promoSavingReq.put("dictKey", "dict_savings_card_page");
            params.put("promoSavingReq", promoSavingReq);
            JSONObject resourceReq = new JSONObject();
            // Only this builder adds resourceReq, which limits the resource lookup to the home
            // popup display site.
            resourceReq.put("displaySite", "HZG_HOME_POPUP");
            params.put("resourceReq", resourceReq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public void loadPopups() {
        // The popup request runs without onBefore or onAfter overrides, and the view receives
        // either data or null through onPopup.
        JSONObject params = buildPopupParams();
        ApiRequest.postToHost(getView(), "api/guizhu/home/popup/info",
                params, new ResultCallback<HomePopupBean>() {
                    @Override
                    protected void onError(ResultBean<HomePopupBean> bean) {
                        // The shared flag is set before the attachment check, so a failed request
                        // still marks the home popup as shown and later checks of that flag treat
                        // the popup as already shown.
                        HomeDialogHelper.homePopupShown = true;
                        if (isViewAttached()) {
                            getView().hideProgress();
                            getView().onPopup(null);
                        }
                    }

                    @Override
                    protected void onSuccess(ResultBean<HomePopupBean> bean) {
                        if (!isViewAttached()) return;
                        // A null bean or data, or a code other than "200", gives onPopup(null).
                        if (bean == null || bean.data == null) {
                            getView().onPopup(null);
                            return;
                        }
                        if (!TextUtils.equals("200", bean.code)) {
                            getView().onPopup(null);
                            return;
                        }
                        getView().onPopup(bean.data);
                    }
                });
    }

    @Override
    public void loadSavingPopup() {
        // Uses the narrower type-2 parameters; results are routed to onSavingPopup.
        JSONObject params = buildSavingPopupParams();
        ApiRequest.postToHost(getView(), "api/guizhu/home/popup/info",
                params, new ResultCallback<HomePopupBean>() {

                    @Override
                    protected void onError(ResultBean<HomePopupBean> bean) {
                        // Sets the same shared flag as loadPopups on failure, so a failed savings
                        // popup request also counts as shown.
                        HomeDialogHelper.homePopupShown = true;
                        if (isViewAttached()) {
                            getView().hideProgress();
                            ToastUtil.showShort(bean.msg);
                            // Results from this request go to onSavingPopup, not onPopup, even
                            // though the endpoint is shared with loadPopups.
                            getView().onSavingPopup(null);
                        }
                    }

                    @Override
                    protected void onSuccess(ResultBean<HomePopupBean> bean) {
                        if (!isViewAttached()) return;
                        // Same validation as loadPopups: null bean or data, or a non-"200" code,
                        // gives onSavingPopup(null).
                        if (bean == null || bean.data == null) {
                            getView().onSavingPopup(null);
                            return;
                        }
                        if (!TextUtils.equals("200", bean.code)) {
                            getView().onSavingPopup(null);
                            return;
                        }
                        getView().onSavingPopup(bean.data);
                    }
                });
    }

    /**
     * Asks only for popup type 2 with the savings promotion request and leaves out resourceReq, so
     * the response carries no home-site resource.
     */
    private JSONObject buildSavingPopupParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("popupType", new JSONArray(new int[]{2}));
            JSONObject promoSavingReq = new JSONObject();
            promoSavingReq.put("appKey", "A1001001");
            promoSavingReq.put("busiCode", "A1001002");
            promoSavingReq.put("dictKey", "dict_savings_card_page");
            params.put("promoSavingReq", promoSavingReq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public void loadNewMessages() {
        // Posts an empty JSON body through postMap and passes the response data to onNewMsg.
        ApiRequest.postMap(getView(), "UC180705165415583744",
                "示例商家版APP端首页滚动条和弹窗公告", "通知中台", new JSONObject(), new ResultCallback<HomeNewMsgBean>() {
                    @Override
                    protected void onSuccess(ResultBean<HomeNewMsgBean> bean) {
                        // Data is forwarded without a code or null check, so onNewMsg can receive
                        // null.
                        if (isViewAttached()) getView().onNewMsg(bean.data);
                    }

                    // Errors are dropped, so the view keeps whatever messages it already shows.
                    @Override
                    protected void onError(ResultBean<HomeNewMsgBean> bean) {

                    }

                    // Runs silently, without the default before/after handling
                    @Override
                    public void onAfter() {
                    }

                    @Override
                    public void onBefore(Request request) {
                    }
                });
    }

    @Override
    public void updateNoticeStatus(String noticeId, String readStatus, String showOff) {
        JSONObject params = new JSONObject();

        try {
            params.put("noticeId", noticeId);
            params.put("readStatus", readStatus);
            params.put("showOff", showOff);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.postMap(getView(), "UC180708111469547520",
                "修改公告已读和弹出状态", "通知中台", params, new ResultCallback<Object>() {
                    @Override
                    protected void onSuccess(ResultBean<Object> bean) {
                        // A successful update only calls hideLoading; the view gets no other
                        // confirmation.
                        if (isViewAttached()) getView().hideLoading();
                    }

                    // Failures are ignored, so a status change that fails is not reported to the
                    // view.
                    @Override
                    protected void onError(ResultBean<Object> bean) {

                    }

                    // Runs silently, without the default before/after handling
                    @Override
                    public void onAfter() {
                    }

                    @Override
                    public void onBefore(Request request) {
                    }
                });
    }

    @Override
    public void loadUserInfo() {
        // Refreshes the logged-in user with an empty JSON body; the view receives the user or null
        // through onUser.
        ApiRequest.postToHost(getView(), "app/user/refreshLoginByToken", new JSONObject(), new ResultCallback<UserBean>() {
            @Override
            protected void onError(ResultBean<UserBean> bean) {
                if (!isViewAttached()) return;
                // The error message is shown as a long toast before onUser(null).
                ToastUtil.showLong(bean.msg);
                getView().onUser(null);
            }

            @Override
            protected void onSuccess(ResultBean<UserBean> bean) {
                if (!isViewAttached()) return;
                // Anything other than code "200" is treated as no user; for example, code "401"
                // gives onUser(null) with no toast.
                if (!TextUtils.equals("200", bean.code)) {
                    getView().onUser(null);
                    return;
                }
                getView().onUser(bean.data);
            }
        });
    }
}
