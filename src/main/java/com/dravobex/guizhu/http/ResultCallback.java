/*
 * Base callback that turns each HTTP response body into a ResultBean whose data has the subclass's
 * type argument. It then routes that bean to success, error, login-expired or login-hint handling.
 * Parsing runs in parseNetworkResponse, and onResponse later hands the parsed bean to
 * dispatchResult. Transport failures bypass both steps and go to onRequestError.
 */
package com.dravobex.guizhu.http;

import com.dormefen.comlib.utils.ActivityManager;
import com.dormefen.comlib.utils.LogUtil;
import com.dormefen.okhttputils.adapter.ParameterizedTypeImpl;
import com.dormefen.okhttputils.callback.Callback;
import com.dormefen.okhttputils.utils.GsonUtil;
import com.dravobex.guizhu.bean.common.SingleLoginBean;
import com.dravobex.guizhu.ui.global.dialog.SingleLoginDialog;
import com.dravobex.guizhu.utils.UserPrefs;
import com.dravobex.guizhu.utils.ToastUtil;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Request;
import okhttp3.Response;

public abstract class ResultCallback<T> extends Callback {
    private Class<? super T> dataType;

    /**
     * Reads T from the generic superclass, so only a subclass naming a concrete class, as in new
     * ResultCallback<Foo>(){...}, works; a raw or still-generic subclass fails these casts.
     */
    public ResultCallback() {
        super();
        //获取当前new的对象的泛型的父类类型
        ParameterizedType pt = (ParameterizedType) getClass().getGenericSuperclass();
        //获取第一个类型参数的真实类型
        dataType = (Class<? super T>) pt.getActualTypeArguments()[0];
    }

    @Override
    public void onResponse(Object response) {
        dispatchResult((ResultBean<T>) response);
    }

    @Override
    public Object parseNetworkResponse(Response response) throws IOException, Exception {
        return parseResponse(response);
    }

    /**
     * Parses once as ResultBean<T>, and if that bean asks for the login hint, parses again with
     * SingleLoginBean as data so onLoginHint can cast it. Any parse failure, including malformed
     * JSON, becomes code "-1" with an empty msg instead of throwing.
     */
    public ResultBean<T> parseResponse(Response response) throws Exception {
        ResultBean<T> tResultBean = null;
        String s = response.body().string();
        StringBuilder sb = new StringBuilder("");
        sb.append(s);
        if (dataType != null) {
            try{
                Type type = new ParameterizedTypeImpl(ResultBean.class, new Class[]{dataType});
                tResultBean = GsonUtil.getGson().fromJson(sb.toString(), type);
                if(tResultBean.shouldShowLoginHint()){
                    type = new ParameterizedTypeImpl(ResultBean.class, new Class[]{SingleLoginBean.class});
                    tResultBean = GsonUtil.getGson().fromJson(sb.toString(), type);
                }
            }catch (Exception e){
                LogUtil.e("parse error:  "+e.toString());
                tResultBean = new ResultBean<>();
                tResultBean.code = "-1";
                tResultBean.msg = "";
            }
        }

        return tResultBean;
    }

    @Override
    public void onFailure(Request request, Response response, Exception e) {
        ResultBean<T> errorRes = new ResultBean<>();
        errorRes.msg = "网络异常，请稍后重试";
        errorRes.code = "-2";
        onRequestError(errorRes);
    }


    /**
     * A null result is treated like a network failure with code "-2". Failures are checked in
     * order: re-login first, then the login hint, then onError, so a bean matching both login
     * checks only triggers onLoginExpired.
     */
    public void dispatchResult(ResultBean<T> result) {
        if(result == null){
            ResultBean<T> errorRes = new ResultBean<>();
            errorRes.msg = "网络异常，请稍后重试";
            errorRes.code = "-2";
            onError(errorRes);
        }else if (result.isFailure()) {
            if (result.shouldReLogin()) {
                onLoginExpired(result);

            } else if (result.shouldShowLoginHint()) {
                onLoginHint(result);
            } else {
                onError(result);
            }
        } else {
            onSuccess(result);
        }
    }

    protected abstract void onSuccess(ResultBean<T> result);

    protected void onRequestError(ResultBean<T> result) {
        onError(result);
    }

    protected abstract void onError(ResultBean<T> result);


    /**
     * This default shows a long toast and logs the user out, and it does not call onError for
     * expired logins.
     */
    protected void onLoginExpired(ResultBean<T> result) {
        result.msg = "登录状态已失效，请重新登录";
        ToastUtil.showToast(result.msg, 10000);
        UserPrefs.logout();
    }

    /**
     * Without a current activity the hint is dropped silently.
     */
    protected void onLoginHint(ResultBean<T> result) {
        if (ActivityManager.current() == null)
            return;
        SingleLoginBean bean = (SingleLoginBean)result.data;

        SingleLoginDialog.show(ActivityManager.current(),bean);
    }

}
