/*
 * Backs the privacy/authorization screen with two server calls: one withdraws authorization with a
 * code, and one fetches the permission switches for a group and role. The permission call turns
 * the untyped JSON payload into a typed result for the view. It also writes the whole response
 * into LoginInfoStore and then asks LoginInfoRequester for fresh login info. Each callback checks
 * isViewAttached before touching the view, because a response can arrive after the screen has
 * gone.
 */
package com.dravobex.guizhu.ui.mine.presenter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.dravobex.guizhu.bean.PermissionSwitchInfo;
import com.dravobex.guizhu.http.ApiRequest;
import com.dravobex.guizhu.http.ResultBean;
import com.dravobex.guizhu.http.ResultCallback;
import com.dravobex.guizhu.internal.LoginInfoRequester;
import com.dravobex.guizhu.internal.LoginInfoStore;
import com.dravobex.guizhu.ui.mine.contract.PrivacyContract;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthPresenter extends PrivacyContract.PrivacyPresenter {
    public AuthPresenter(PrivacyContract.PrivacyView privacyView) {
        super(privacyView);
    }

    @Override
    public void logout(String code) {
        // If put throws, the exception is only printed and the request is still sent with whatever
        // the body holds at that point.
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The loading indicator is shown in onBefore and hidden in onAfter, so it brackets the
        // request whether it ends in error or success.
        ApiRequest.postToHost(getView(), "app/user/quitAuth", json, new ResultCallback<String>() {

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

            // Both error and success end in onLogoutComplete, so the view finishes either way
            // without learning the outcome.
            @Override
            protected void onError(ResultBean<String> bean) {
                if (isViewAttached()) {
                    getView().onLogoutComplete();
                }
            }

            @Override
            protected void onSuccess(ResultBean<String> bean) {
                if (isViewAttached()) {
                    getView().onLogoutComplete();
                }

            }
        });
    }

    @Override
    public void loadPermissionSwitch(String groupId, String roleId) {
        Map<String, String> arg = new HashMap<>();
        arg.put("groupId", groupId);
        arg.put("roleId", roleId);
        ApiRequest.getFromHost(getView(), "app/user/permission", arg,
                new ResultCallback<JsonElement>() {

                    // A failure is ignored: the view gets no callback, and the stored permission
                    // info and login info stay as they were.
                    @Override
                    protected void onError(ResultBean<JsonElement> bean) {

                    }

                    @Override
                    protected void onSuccess(ResultBean<JsonElement> bean) {
                        // Only the view update depends on attachment; LoginInfoStore is updated
                        // even when the view has been detached.
                        if (null != bean) {
                            try {
                                // The callback is typed as JsonElement, so data is written back to
                                // JSON text and read again as PermissionSwitchInfo. Gson matches
                                // fields by name, and unknown keys are dropped.
                                String loginData = new Gson().toJson(bean.data);
                                PermissionSwitchInfo infoBean = new Gson().fromJson(loginData, PermissionSwitchInfo.class);
                                // A new typed bean carries the server's code and msg, so the view
                                // sees the same status as the raw response.
                                ResultBean<PermissionSwitchInfo> permissionSwitchInfoResultBean = new ResultBean<>();
                                permissionSwitchInfoResultBean.code = bean.code;
                                permissionSwitchInfoResultBean.msg = bean.msg;
                                permissionSwitchInfoResultBean.data = infoBean;
                                if (isViewAttached()) {
                                    getView().showPermissionSwitch(permissionSwitchInfoResultBean);
                                }

                                // The whole response, including code and msg, is stored and not
                                // just data. serializeNulls writes null fields as explicit "key":
                                // null entries instead of leaving them out.
                                LoginInfoStore.permissionLoginInfo = new GsonBuilder().serializeNulls().create().toJson(bean);
                                LoginInfoStore.setPermissionLoginInfo(LoginInfoStore.permissionLoginInfo);
                                LoginInfoRequester.requestLoginInfo();
                            } catch (Exception e) {
                                // Any failure in the conversion or store steps, such as a Gson
                                // parse error, is only printed. Steps after the failing one do not
                                // run.
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
