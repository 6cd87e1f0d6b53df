/*
 * Turns view requests into backend calls and routes each reply either to the attached view or to
 * ScanLauncher's shared result callback. The request methods build their parameters, issue an
 * ApiRequest call, and in the callbacks check isViewAttached before touching the view or the scan
 * callback. Scan and pre-pay outcomes reach the scan callback as an integer code plus a string: -1
 * for an empty scan, 0 for a failed lookup, 1 with device JSON, 2 with a pre-pay number and -2 for
 * a pre-pay failure. The permission reply is stored in LoginInfoStore and applied through
 * MainPageNavigator.
 */
package com.dravobex.guizhu.ui.global.login;

import android.text.TextUtils;

import com.blankj.utilcode.util.TimeUtils;
import com.dormefen.comlib.utils.ResUtil;
import com.dormefen.comlib.utils.URLUtil;
import com.dormefen.comlib.utils.bar.MyLog;
import com.dormefen.okhttputils.utils.GsonUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.bean.AuthorizationBean;
import com.dravobex.guizhu.bean.HostWhiteListBean;
import com.dravobex.guizhu.bean.PermissionSwitchInfo;
import com.dravobex.guizhu.bean.PrePayBean;
import com.dravobex.guizhu.bean.ScanCodeInfo;
import com.dravobex.guizhu.bean.UpdateBean;
import com.dravobex.guizhu.http.ApiRequest;
import com.dravobex.guizhu.http.ResultBean;
import com.dravobex.guizhu.http.ResultCallback;
import com.dravobex.guizhu.internal.LoginInfoRequester;
import com.dravobex.guizhu.internal.LoginInfoStore;
import com.dravobex.guizhu.ui.global.contract.HostContract;
import com.dravobex.guizhu.ui.global.util.MainPageNavigator;
import com.dravobex.guizhu.utils.PermissionHelper;
import com.dravobex.guizhu.utils.ToastUtil;
import com.dravobex.guizhu.utils.UserPrefs;
import com.dravobex.scancode.camera.ScanLauncher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalPresenter extends HostContract.BasePresenter {
    public GlobalPresenter(HostContract.View2 view) {
        super(view);
    }

    /**
     * Requests an authorization code for the given URL and passes that URL, with the code
     * appended, to the view's openAuthorizedUrl.
     */
    @Override
    public void requestAuthorization(final String response) {
        // A JSONException from put is only printed, so the request is still sent with whatever
        // fields were added before it.
        JSONObject params = new JSONObject();
        try {
            params.put("token", UserPrefs.getToken());
            params.put("url", response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.postToHost(getView(), "app/user/newOauth", params, new ResultCallback<AuthorizationBean>() {
            @Override
            public void onBefore(Request request) {
                // onBefore and onAfter bracket the request with the loading indicator, but only
                // while a view is attached.
                if (isViewAttached()) getView().showLoading();
            }

            @Override
            public void onAfter() {
                if (isViewAttached()) getView().hideLoading();
            }

            @Override
            protected void onError(ResultBean<AuthorizationBean> resultBean) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    ToastUtil.showShort(resultBean.msg);
                }
            }

            @Override
            protected void onSuccess(ResultBean<AuthorizationBean> resultBean) {
                // A success with null data opens nothing.
                if (isViewAttached() && resultBean.data != null) {
                    // Append the authorization code to the target URL
                    if (!response.contains("?")) {
                        getView().openAuthorizedUrl(response + "?" + "code" + "=" + resultBean.data.getCode()
                                + "&type=QXZT");
                    } else {
                        getView().openAuthorizedUrl(response + "&" + "code" + "=" + resultBean.data.getCode()
                                + "&type=QXZT");
                    }
                }
            }
        });
    }


    @Override
    public void queryScanCode(String response, final String jumpUrl) {
        // An empty scan string sends no request and reports code -1 with an empty message. If no
        // callback is registered, it returns without reporting anything.
        if (TextUtils.isEmpty(response)) {
            if (ScanLauncher.INSTANCE.getErrorCallback() == null) {
                return;
            }
            ScanLauncher.INSTANCE.getErrorCallback().onResultCode(-1, "");
            return;
        }
        // Captured by the callback below and echoed back unencoded in the result JSON, while the
        // request carries the URL-encoded form.
        final String scanResult = response;
        Map<String, String> params = new HashMap<>();
        params.put("counterUrl", URLUtil.encode(scanResult));
        ApiRequest.getFromHost(getView(), "scan/getScanCodeInfo", params, new ResultCallback<ScanCodeInfo>() {

            @Override
            protected void onSuccess(ResultBean<ScanCodeInfo> resultBean) {
                if (!isViewAttached()) {
                    return;
                }
                // Every outcome goes to ScanLauncher's callback, so without one the reply is
                // dropped.
                if (ScanLauncher.INSTANCE.getErrorCallback() == null) {
                    return;
                }
                // A missing body or missing data is reported as code 0, carrying the server
                // message or an empty string when there is no body.
                if (resultBean == null || resultBean.data == null) {
                    ScanLauncher.INSTANCE.getErrorCallback().onResultCode(0,
                            resultBean == null ? "" : resultBean.msg);
                    return;
                }
                // Builds a flat map of strings. Appending "" turns deviceFirstType into text
                // whatever its type, and code 1 marks a successful lookup carrying this JSON.
                Map<String, String> map = new HashMap<>();
                map.put("deviceCode", resultBean.data.getDeviceCode());
                map.put("deviceName", resultBean.data.getDeviceName());
                map.put("deviceFirstType", resultBean.data.getDeviceFirstType() + "");
                map.put("jumpUrl", jumpUrl);
                map.put("scanResult", scanResult);
                String response = GsonUtil.map2Json(map);
                ScanLauncher.INSTANCE.getErrorCallback().onResultCode(1, response);
            }

            @Override
            protected void onError(ResultBean<ScanCodeInfo> resultBean) {
                if (!isViewAttached()) {
                    return;
                }
                if (ScanLauncher.INSTANCE.getErrorCallback() == null) {
                    return;
                }

                // A null error bean produces no callback at all. Code "-2" has its message
                // replaced by the localized no-network text before code 0 is reported, and a null
                // or empty message is sent as "".
                if (resultBean != null) {
                    if (TextUtils.equals(resultBean.code, "-2")) resultBean.msg = ResUtil
                            .getString(R.string.scan_no_network_error);
                    String message = TextUtils.isEmpty(resultBean.msg) ? "" : resultBean.msg;
                    ScanLauncher.INSTANCE.getErrorCallback().onResultCode(0, message);
                }
            }


        });
    }

    @Override
    public void loadHostWhiteList() {
        JSONObject params = new JSONObject();
        try {
            params.put("source", "hzg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Goes through the postUo route with fixed identifier strings, and the body carries only
        // the source field.
        ApiRequest.postUo(getView(), "api/uniter/v1/url/request",
                "UCJH144120573664546816", "域名白名单", "运营后台", params, new ResultCallback
                        <HostWhiteListBean>() {

                    @Override
                    protected void onSuccess(ResultBean<HostWhiteListBean> resultBean) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // Only a body code of "200" reaches the view. Any other code in a success
                        // callback is ignored without a message.
                        if (TextUtils.equals("200", resultBean.code)) {
                            getView().showHostWhiteList(resultBean.data);
                        }
                    }

                    @Override
                    protected void onError(ResultBean<HostWhiteListBean> resultBean) {
                        if (isViewAttached()) {
                            ToastUtil.showLong(resultBean.msg);
                        }
                    }
                });

    }

    @Override
    public void createPrePayNo(String response) {
        JSONObject params = new JSONObject();
        try {
            params.put("rechargeNo", response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.postUo(getView(), "api/uniter/v1/url/request",
                "UC191139992671744000", "生成预支付单号", "通知中台", params, new ResultCallback<PrePayBean>() {

                    @Override
                    protected void onSuccess(ResultBean<PrePayBean> resultBean) {
                        if (!isViewAttached()) {
                            return;
                        }
                        if (ScanLauncher.INSTANCE.getErrorCallback() != null) {
                            // A null data object or an empty prePayNo counts as failure and is
                            // reported as -2 with an empty message.
                            if (resultBean.data != null && !TextUtils.isEmpty(resultBean.data.getPrePayNo())) {
                                ScanLauncher.INSTANCE.getErrorCallback().onResultCode(2, resultBean.data.getPrePayNo());
                            } else {
                                ScanLauncher.INSTANCE.getErrorCallback().onResultCode(-2, "");
                            }
                        }
                    }

                    @Override
                    protected void onError(ResultBean<PrePayBean> resultBean) {
                        if (isViewAttached()) {
                            if (ScanLauncher.INSTANCE.getErrorCallback() != null) {
                                // Request errors are also reported as -2, carrying the server
                                // message.
                                ScanLauncher.INSTANCE.getErrorCallback().onResultCode(-2, resultBean.msg);
                            }
                        }
                    }
                });
    }

    @Override
    public void checkAppUpdate() {
        JSONObject params = new JSONObject();
        try {
            params.put("systems", "hsh-guizhu-android");
            // The timestamp is the current time formatted as text by TimeUtils, and systemsType is
            // sent as the number 2 rather than a string.
            params.put("timestamp", TimeUtils.millis2String(System.currentTimeMillis()));
            params.put("systemsType", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest.postToHost(getView(), "guizhu/app/version", params, new ResultCallback<UpdateBean>() {
            @Override
            protected void onSuccess(ResultBean<UpdateBean> resultBean) {
                if (!isViewAttached()) {
                    return;
                }
                // The bean reaches the view whatever its code, so showUpdate decides what a reply
                // means.
                getView().showUpdate(resultBean);
            }

            @Override
            protected void onError(ResultBean<UpdateBean> resultBean) {
                if (!isViewAttached()) {
                    return;
                }
                // The toast and the log run only when there is something to show. showUpdate is
                // still called and can receive a null bean.
                if (resultBean != null && resultBean.msg != null) ToastUtil.showShort(resultBean.msg);
                if (resultBean != null)
                    MyLog.e("checkUpdate interface:guizhu/app/version" + resultBean.toString());
                getView().showUpdate(resultBean);
            }
        });
    }

    @Override
    public void loadMerchantIdList() {
        JSONObject params = new JSONObject();
        // Sends an empty parameter object. The raw List type leaves element types to whatever the
        // response parser produced.
        ApiRequest.postMap(getView(), "MSJH139402273116233728", "当前登录人组织信息获取", "商家后台", params, new ResultCallback<List>() {

            @Override
            protected void onSuccess(ResultBean<List> resultBean) {
                if (!isViewAttached()) {
                    return;
                }
                // A non-200 code shows the message but still passes data, possibly null, to the
                // view.
                if (!TextUtils.equals("200", resultBean.code)) {
                    ToastUtil.showShort(resultBean.msg);
                }
                getView().showMerchantIdList(resultBean.data);
            }

            @Override
            protected void onError(ResultBean<List> resultBean) {
                if (!isViewAttached()) {
                    return;
                }
                ToastUtil.showShort(resultBean.msg);
                // On error the view gets null, so showMerchantIdList runs on every outcome while a
                // view is attached.
                getView().showMerchantIdList(null);
            }
        });
    }

    @Override
    public void loadPermissionSwitch(String ownerCodeId, String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("groupId", ownerCodeId);
        params.put("roleId", userId);
        // The reply is read as a generic JsonElement so that it can be stored whole as well as
        // parsed into PermissionSwitchInfo.
        ApiRequest.getFromHost(getView(), "app/user/permission", params, new ResultCallback<JsonElement>() {

            @Override
            protected void onSuccess(ResultBean<JsonElement> resultBean) {
                if (!isViewAttached() || resultBean == null) {
                    return;
                }
                try {
                    // Re-serializes the generic data and parses it into PermissionSwitchInfo. It
                    // is then wrapped in a new ResultBean that keeps the original code and msg.
                    String response = new Gson().toJson(resultBean.data);
                    PermissionSwitchInfo new_permissionSwitchInfo = new Gson()
                            .fromJson(response, PermissionSwitchInfo.class);
                    ResultBean<PermissionSwitchInfo> permissionSwitchInfoResultBean = new ResultBean<>();
                    permissionSwitchInfoResultBean.code = resultBean.code;
                    permissionSwitchInfoResultBean.msg = resultBean.msg;
                    permissionSwitchInfoResultBean.data = new_permissionSwitchInfo;
                    // The steps run in order: the switch is applied, the whole reply is stored,
                    // then login info is requested again. An exception from parsing, storing or
                    // the login request skips what follows and is only printed, while
                    // applyPermissionSwitch catches its own exceptions.
                    applyPermissionSwitch(permissionSwitchInfoResultBean);
                    // serializeNulls keeps null fields in the stored JSON. The full reply is
                    // stored, code and msg included, and the same string is then passed to the
                    // setter.
                    LoginInfoStore.permissionLoginInfo = new GsonBuilder().serializeNulls().create()
                            .toJson(resultBean);
                    LoginInfoStore.setPermissionLoginInfo(LoginInfoStore.permissionLoginInfo);
                    LoginInfoRequester.requestLoginInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Errors are ignored here: no toast, no stored info and no switch applied.
            @Override
            protected void onError(ResultBean<JsonElement> resultBean) {

            }
        });
    }

    private void applyPermissionSwitch(ResultBean<PermissionSwitchInfo> resultBean) {
        try {
            // onPermissionApplied is handed over as a Kotlin function, so the local
            // PermissionHelper settings are applied only when the navigator invokes it. A
            // navigator exception is printed and not rethrown.
            MainPageNavigator.INSTANCE.applyPermissionSwitch(resultBean, this::onPermissionApplied);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has a Unit return type so it fits the Kotlin function type that applyPermissionSwitch
     * takes.
     */
    private Unit onPermissionApplied() {
        applyLocalSettings();
        return null;
    }

    private void applyLocalSettings() {
        // The checked flag and the refresh mark are set before role event 3 is posted.
        PermissionHelper.INSTANCE.setIsChecked(true);
        PermissionHelper.INSTANCE.markRefreshed();
        PermissionHelper.INSTANCE.postRoleEvent(3);
    }
}
