/*
 * Requests an OCR check for an order and picks the next step from its result: the OCR, face or
 * enterprise authentication screen, or, for a verified personal order, a gid that starts balance
 * payment and is reported to the server. The view is held weakly; callbacks return early once it
 * is gone, and the loading dialog is used only when the view is a FragmentActivity. The handler is
 * shared state: requestOcrCheck stores the caller's one, and routing or a successful payment
 * creates a main-looper handler when it is null. Merchant info requests lead to the
 * account-opening flow or the bank card screen.
 */
package com.dravobex.guizhu.ui.staging.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.dormefen.comlib.utils.ActivityManager;
import com.dormefen.comlib.utils.HandlerUtils;
import com.dormefen.comlib.utils.ResUtil;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.bean.BalancePayBean;
import com.dravobex.guizhu.bean.StagingOcrCheckBean;
import com.dravobex.guizhu.bean.wallet.MerchantInfoBean;
import com.dravobex.guizhu.http.ApiRequest;
import com.dravobex.guizhu.http.ResultBean;
import com.dravobex.guizhu.http.ResultCallback;
import com.dravobex.guizhu.internal.BrEvent;
import com.dravobex.guizhu.internal.BrGidManager;
import com.dravobex.guizhu.ui.staging.activity.StagingEnterpriseAuthActivity;
import com.dravobex.guizhu.ui.staging.activity.StagingFaceCheckActivity;
import com.dravobex.guizhu.ui.staging.activity.StagingOcrAuthActivity;
import com.dravobex.guizhu.ui.wallet.WalletHelper;
import com.dravobex.guizhu.ui.wallet.activity.WalletBankCardActivity;
import com.dravobex.guizhu.utils.LoadingDialogHelper;
import com.dravobex.guizhu.utils.ToastUtil;
import com.dravobex.guizhu.utils.UserPrefs;

import java.lang.ref.WeakReference;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OCR结果路由分发中心
 * 根据不同的OCR检测结果（身份证未认证、人脸未认证、企业主体），
 * 分别跳转到对应的认证页面；认证完成后上报gid并发起余额支付
 */
public class StagingOcrPresenter<T> implements HandlerUtils.OnHandlerReceiveMessageListener {

    /**
     * A weak reference, so pending requests do not keep the view alive; get() returning null means
     * the view is gone.
     */
    private WeakReference<T> viewRef;

    /**
     * Private, so every instance is built with a view through the public constructor.
     */
    private StagingOcrPresenter() {
    }

    public StagingOcrPresenter(T v) {
        this.viewRef = new WeakReference<>(v);
    }

    /**
     * Null until requestOcrCheck stores one or a routing or payment path creates a main-looper
     * handler; reused for all later posts.
     */
    private Handler handler = null;

    /**
     * 根据OCR检测结果分发路由
     *
     * @param context 上下文
     * @param data    OCR检测结果
     * @param orderNo 订单号
     */
    private void routeByOcrCheck(Context context, StagingOcrCheckBean data, String orderNo) {
        if (data == null) {
            return;
        }
        if (data.getIdCardCheck() != null && data.getFaceCheck() != null && data.getIdCardCheck()) {
            if (!data.getFaceCheck()) {
                //跳人脸识别
                Intent i = new Intent(context, StagingFaceCheckActivity.class);
                i.putExtra("ocrCheckBean", data);
                i.putExtra("current_order_no", orderNo);
                i.putExtra("ocrCardFaceCheck", data.getFaceCheck());
                i.putExtra("ocrCardBean", OcrRequestBuilder.INSTANCE.toOcrCardBean(data));
                context.startActivity(i);
            } else {
                // The handler is created before the gid request so that postOcrRoute always has
                // one to post to.
                if (handler == null) {
                    handler = new HandlerUtils.MyHandler(Looper.getMainLooper(), this);
                }
                if (data.getOrderBodyType() != null && data.getOrderBodyType() != 1) {//跳转企业识别信息确认页
                    Intent i = new Intent(context, StagingEnterpriseAuthActivity.class);
                    i.putExtra("ocrCheckBean", data);
                    i.putExtra("current_order_no", orderNo);
                    context.startActivity(i);
                } else {
                    BrGidManager.INSTANCE.trackEvent(BrEvent.BrEventTypeLend.getKey(), (gid) -> {
                        postOcrRoute(context, orderNo, gid);
                    });
                }
            }
        } else {//跳转认证页
            Intent i = new Intent(context, StagingOcrAuthActivity.class);
            i.putExtra("ocrCheckBean", data);
            i.putExtra("current_order_no", orderNo);
            context.startActivity(i);
        }
    }

    /**
     * Moves the gid callback onto the handler's thread before the server calls start.
     */
    private void postOcrRoute(Context context, String orderNo, String gid) {
        handler.post(() -> {
            dispatchOcrRoute(context, gid, orderNo);
        });
    }

    private void dispatchOcrRoute(Context context, String gid, String orderNo) {
        reportOrderGid(context, gid, orderNo);
    }

    /**
     * Replaces any stored handler with the caller's; if that is null, a later step creates one. A
     * JSON error is only printed, and the request is still sent with whatever fields were set.
     */
    public void requestOcrCheck(Context context, Handler handler, String orderNo) {
        this.handler = handler;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("customerMobile", UserPrefs.getPhone());
            jsonObject.put("orderNo", orderNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest.postToHost(viewRef, "stageOcr/ocrCheck", jsonObject, new ResultCallback<StagingOcrCheckBean>() {

            @Override
            public void onBefore(Request request) {
                showLoading();
            }

            @Override
            public void onAfter() {
                hideLoading();
            }

            @Override
            protected void onError(ResultBean<StagingOcrCheckBean> response) {
                hideLoading();
                ToastUtil.showLong(response.msg);
            }

            @Override
            protected void onSuccess(ResultBean<StagingOcrCheckBean> response) {
                // A result arriving after the view is gone is dropped without routing.
                if (viewRef.get() == null) {
                    return;
                }
                if (response != null && response.data != null) {
                    routeByOcrCheck(context, response.data, orderNo);
                }
            }
        });
    }

    /**
     * Balance payment is started before the gid report and does not wait for it; the report's
     * outcome is ignored apart from the view check.
     */
    public void reportOrderGid(Context context, String gid, String orderNo) {
        requestBalancePay(context, gid, orderNo);
        JSONObject jsonObject = OcrRequestBuilder.INSTANCE.buildGidParams(gid);
        ApiRequest.postToHost(context, "stageOrder/reportGid", jsonObject, new ResultCallback<String>() {
            @Override
            protected void onError(ResultBean<String> response) {
                if (viewRef.get() == null) {
                    return;
                }
            }

            @Override
            protected void onSuccess(ResultBean<String> response) {
                if (viewRef.get() == null) {
                    return;
                }
            }

            @Override
            public void onAfter() {
            }

            @Override
            public void onBefore(Request request) {
            }
        });
    }

    /**
     * The body is built from the order number and gid. A response code other than "200" only shows
     * its message; a success with data posts navigation and, on the enterprise screen, finishes
     * that screen after 3000 ms.
     */
    public void requestBalancePay(Context context, String gid, String orderNo) {
        JSONObject jsonObject = OcrRequestBuilder.INSTANCE.buildOrderLocationParams(orderNo, gid);
        ApiRequest.postToHost(context, "stageOrder/balancePay", jsonObject, new ResultCallback<BalancePayBean>() {

            @Override
            public void onBefore(Request request) {
                showLoading();
            }

            @Override
            public void onAfter() {
                hideLoading();
            }

            @Override
            protected void onError(ResultBean<BalancePayBean> response) {
                if (viewRef.get() == null) {
                    return;
                }
                hideLoading();
                ToastUtil.showShort(response.msg);
            }

            @Override
            protected void onSuccess(ResultBean<BalancePayBean> response) {
                if (viewRef.get() == null) {
                    return;
                }
                if (!TextUtils.equals(response.code, "200")) {
                    ToastUtil.showShort(response.msg);
                    return;
                }
                if (response.data != null) {
                    if (handler == null) {
                        handler = new HandlerUtils.MyHandler(Looper.getMainLooper(), StagingOcrPresenter.this);
                    }
                    handler.post(() -> navigateAfterPay(context, response));
                    if (context instanceof StagingEnterpriseAuthActivity) {
                        handler.postDelayed(((StagingEnterpriseAuthActivity) context)::finish, 3000);
                    }
                }
            }

            // Closes the OCR and face-check screens before opening the payment URL, so going back
            // skips the finished authentication steps.
            private void navigateAfterPay(Context context, ResultBean<BalancePayBean> o) {
                ActivityManager.popClass(StagingOcrAuthActivity.class);
                ActivityManager.popClass(StagingFaceCheckActivity.class);
                WebNavigator.INSTANCE.openWebPage(context, o.data.getUrl());
            }
        });
    }

    @Override
    public void handlerMessage(Message msg) {

    }

    /**
     * Sends an empty body and stores the returned merchant info globally. Type 0 opens the account
     * flow and any other value opens the bank card screen; the two public callers pass 0 and 1.
     */
    private void requestMerchantInfo(Context context, Integer type) {
        JSONObject jsonObject = new JSONObject();
        ApiRequest.postToHost(context, "account/merchant/info", jsonObject, new ResultCallback<MerchantInfoBean>() {

            @Override
            public void onBefore(Request request) {
                showLoading();
            }

            @Override
            public void onAfter() {
                hideLoading();
            }

            @Override
            protected void onError(ResultBean<MerchantInfoBean> response) {
                if (viewRef.get() == null) {
                    return;
                }
                hideLoading();
                ToastUtil.showLong(response.msg);
            }

            @Override
            protected void onSuccess(ResultBean<MerchantInfoBean> response) {
                if (viewRef.get() == null) {
                    return;
                }
                if (response != null && response.data != null) {
                    WalletHelper.INSTANCE.setMerchantInfo(response.data);
                    if (type == 0) {
                        openMerchantWallet(context, response.data);
                    } else {
                        Intent i = new Intent(context, WalletBankCardActivity.class);
                        context.startActivity(i);
                    }
                }
            }
        });
    }

    private void openMerchantWallet(Context context, MerchantInfoBean o) {
        WalletHelper.INSTANCE.navigateToOpenAccount(context, o);
    }

    public void fetchMerchantWallet(Context context) {
        requestMerchantInfo(context, 0);
    }

    public void openBankCard(Context context) {
        requestMerchantInfo(context, 1);
    }

    /**
     * Nothing is shown when the view is gone or is not a FragmentActivity, so other views get no
     * loading dialog.
     */
    private void showLoading() {
        if (viewRef.get() == null) {
            return;
        }
        if (viewRef.get() instanceof FragmentActivity) {
            LoadingDialogHelper.showLoading((FragmentActivity) viewRef.get(),
                    ResUtil.getString(R.string.dialog_title), false, R.style.confirm_dialog);
        }
    }

    private void hideLoading() {
        if (viewRef.get() == null) {
            return;
        }
        if (viewRef.get() instanceof FragmentActivity)
            LoadingDialogHelper.dismissLoading((FragmentActivity) viewRef.get());
    }

}
