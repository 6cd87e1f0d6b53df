/*
 * Sends the login screen's account requests and hands the results back to its view: code-based
 * login, SMS and password login, an authorization redirect, SMS code sending and an account check.
 * Each method builds a JSON body or query path and sends it through ApiRequest, either to the app
 * host (postToHost) or to the permission host (postAuthority, or getFromPath with the authority
 * URL), then reacts in a ResultCallback. Callbacks touch the view only after isViewAttached, since
 * a reply can arrive after the view has gone. Host replies carry their error text in msg and
 * permission-host replies in message, and each callback reads the matching field.
 */
package com.dravobex.guizhu.ui.global.login;

import android.text.TextUtils;

import com.dravobex.guizhu.bean.AuthorizationBean;
import com.dravobex.guizhu.bean.UserBean;
import com.dravobex.guizhu.bean.VerifyRegisterBean;
import com.dravobex.guizhu.http.ApiRequest;
import com.dravobex.guizhu.http.ResultBean;
import com.dravobex.guizhu.http.ResultCallback;
import com.dravobex.guizhu.startup.ServerHelper;
import com.dravobex.guizhu.ui.global.contract.UserContract;
import com.dravobex.guizhu.ui.global.util.DeviceInfo;
import com.dravobex.guizhu.utils.ToastUtil;
import com.dravobex.guizhu.utils.UserPrefs;

import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter extends UserContract.BasePresenter {

    public LoginPresenter(UserContract.View2 view) {
        super(view);
    }

    @Override
    public void login(String code) {
        // Device details from DeviceInfo travel as a nested loginParam object next to the code.
        JSONObject loginParam = DeviceInfo.INSTANCE.buildDeviceInfo();

        JSONObject body = new JSONObject();
        try {
            body.put("code", code);
            body.put("loginParam", loginParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // There is no onBefore here, so this request shows no loading indicator of its own. The
        // whole ResultBean, not just its data, goes to showUser.
        ApiRequest.postToHost(getView(), "app/user/loginByAuth", body, new ResultCallback<UserBean>() {
            @Override
            protected void onError(ResultBean<UserBean> bean) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    ToastUtil.showShort(bean.msg);
                }
            }

            @Override
            protected void onSuccess(ResultBean<UserBean> bean) {
                if (isViewAttached()) {
                    getView().showUser(bean);
                }
            }
        });
    }

    @Override
    public void login(String phone, String code) {
        JSONObject body = new JSONObject();
        try {
            body.put("mobile", phone);
            body.put("smsCode", code);
            body.put("systemSign", "HZG");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // SMS code login against the permission host. Every permission-host request in this class
        // sends systemSign "HZG", in the body or in the query.
        ApiRequest.postAuthority(getView(), "api/permission/user/loginRegister", body, new ResultCallback<AuthorizationBean>() {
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
            protected void onError(ResultBean<AuthorizationBean> bean) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    String msg = TextUtils.isEmpty(bean.message) ? "登录失败，请重试" : bean.message;
                    ToastUtil.showShort(msg);
                }
            }

            @Override
            protected void onSuccess(ResultBean<AuthorizationBean> bean) {
                // A successful reply with null data ends silently. Otherwise the business code
                // decides: "200" passes the returned authorization code to showMessage, and
                // anything else shows the server message or a default. For example, code "500"
                // with an empty message shows "登录失败，请重试".
                if (!isViewAttached() || bean.data == null) {
                    return;
                }
                if (TextUtils.equals("200", bean.code)) {
                    getView().showMessage(bean.data.getCode());
                } else {
                    String msg = TextUtils.isEmpty(bean.message) ? "登录失败，请重试" : bean.message;
                    ToastUtil.showShort(msg);
                }
            }
        });
    }

    @Override
    public void register(String url) {
        JSONObject body = new JSONObject();
        try {
            // The stored token is sent with the target url, and the reply's code is later appended
            // to that same url.
            body.put("token", UserPrefs.getToken());
            body.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest.postToHost(getView(), "app/user/newOauth", body, new ResultCallback<AuthorizationBean>() {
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
            protected void onError(ResultBean<AuthorizationBean> bean) {
                if (isViewAttached()) {
                    getView().hideLoading();
                }
                // This toast is shown even when the view is detached, unlike the other error
                // handlers.
                ToastUtil.showShort(bean.msg);
            }

            @Override
            protected void onSuccess(ResultBean<AuthorizationBean> bean) {
                if (!isViewAttached() || bean.data == null) {
                    return;
                }
                // The separator depends on whether url already has a query. For example, "page"
                // becomes "page?code=C&type=QXZT" and "page?a=1" becomes
                // "page?a=1&code=C&type=QXZT". The result goes to showFailure.
                if (!url.contains("?")) {
                    getView().showFailure(url + "?code=" + bean.data.getCode() + "&type=QXZT");
                } else {
                    getView().showFailure(url + "&code=" + bean.data.getCode() + "&type=QXZT");
                }
            }
        });
    }

    @Override
    public void sendSmsCode(String phone) {
        JSONObject body = new JSONObject();
        try {
            body.put("mobile", phone);
            body.put("sceneCode", 2);
            body.put("systemSign", "HZG");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest.postAuthority(getView(), "api/permission/user/getVerifyCode", body, new ResultCallback<Object>() {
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
            protected void onError(ResultBean<Object> bean) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    ToastUtil.showShort(bean.message);
                }
            }

            @Override
            protected void onSuccess(ResultBean<Object> bean) {
                // The data check runs before the code check, so a "200" reply with null data shows
                // nothing. A "200" reply with data hands the phone number back through
                // showProgressText.
                if (!isViewAttached() || bean.data == null) {
                    return;
                }
                if (TextUtils.equals("200", bean.code)) {
                    getView().showProgressText(phone);
                } else {
                    // A non-200 reply shows the server message, or "发送验证码失败" when it is empty.
                    String msg = TextUtils.isEmpty(bean.message) ? "发送验证码失败" : bean.message;
                    ToastUtil.showShort(msg);
                }
            }
        });
    }

    @Override
    public void loginWithPassword(String account, String password) {
        // Reply handling matches SMS login. The account goes in the mobile field and loginType is
        // sent as the number 1.
        JSONObject body = new JSONObject();
        try {
            body.put("mobile", account);
            body.put("password", password);
            body.put("loginType", 1);
            body.put("systemSign", "HZG");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest.postAuthority(getView(), "api/permission/user/login", body, new ResultCallback<AuthorizationBean>() {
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
            protected void onError(ResultBean<AuthorizationBean> bean) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    String msg = TextUtils.isEmpty(bean.message) ? "登录失败，请重试" : bean.message;
                    ToastUtil.showShort(msg);
                }
            }

            @Override
            protected void onSuccess(ResultBean<AuthorizationBean> bean) {
                if (!isViewAttached() || bean.data == null) {
                    return;
                }
                if (TextUtils.equals("200", bean.code)) {
                    getView().showMessage(bean.data.getCode());
                } else {
                    String msg = TextUtils.isEmpty(bean.message) ? "登录失败，请重试" : bean.message;
                    ToastUtil.showShort(msg);
                }
            }
        });
    }

    @Override
    public void checkAccount(String mobile) {
        // The mobile number and system sign go in the path's query string, so params stays empty.
        // For example, mobile "123" gives
        // "api/permission/user/verifyRegister?mobile=123&systemSign=HZG", sent to the authority
        // host.
        String path = String.format("api/permission/user/verifyRegister?mobile=%s&systemSign=HZG", mobile);
        HashMap<String, String> params = new HashMap<>();

        ApiRequest.getFromPath(getView(), ServerHelper.getInstance().getHostAuthorityURL(), path, params, new ResultCallback<VerifyRegisterBean>() {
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
            protected void onError(ResultBean<VerifyRegisterBean> bean) {
                if (isViewAttached()) {
                    getView().hideLoading();
                    ToastUtil.showShort(bean.message);
                }
            }

            @Override
            protected void onSuccess(ResultBean<VerifyRegisterBean> bean) {
                // A missing data object or a missing status ends silently, without changing the
                // view.
                if (!isViewAttached() || bean.data == null || bean.data.getStatus() == null) {
                    return;
                }
                // setLoading receives true for any status other than 1 and false for status 1. For
                // example, status 0 gives true and status 1 gives false.
                boolean isLoading = bean.data.getStatus() != 1;
                getView().setLoading(isLoading);
            }
        });
    }
}
