/*
 * Wraps one WeChat API object per platform type, along with the transaction it is waiting on and
 * the one listener, auth or share, for the latest request. init must run before authorize or
 * share. WeChat responses reach handleResp through getEventHandler. A response whose transaction
 * does not match is dropped. A matching one clears all pending state before its listener is
 * called.
 */
package com.dravobex.guizhu.wxapi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.dravobex.guizhu.utils.social.PlatformConfig;
import com.dravobex.guizhu.utils.social.PlatformType;
import com.dravobex.guizhu.utils.social.auth.AuthListener;
import com.dravobex.guizhu.utils.social.callback.ShareCallback;
import com.dravobex.guizhu.utils.social.listener.ShareListener;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * WeChat (chat or moments, by type) over the WeChat SDK: sends auth and share requests and turns
 * the responses WXEntryActivity hands on into listener calls. A response is taken only when its
 * transaction is the one this object sent, so both platforms can be given every response.
 */
public class SocialPlatform {

    /**
     * Thumbnail side in px; the shared image is squeezed to 150x150 whatever its aspect ratio.
     */
    private static final int THUMB_SIZE = 150;

    private final PlatformType type;
    private IWXAPI wxApi;
    private String appId;
    /**
     * Null when nothing is awaited: newTransaction sets it and handleResp clears it.
     */
    private String pendingTransaction;
    private AuthListener authListener;
    private ShareListener shareListener;

    private final IWXAPIEventHandler eventHandler = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq req) {
        }

        @Override
        public void onResp(BaseResp resp) {
            handleResp(resp);
        }
    };

    public SocialPlatform(PlatformType type) {
        this.type = type;
    }

    public void init(Context context, PlatformConfig.Platform config) {
        // A missing config gives an empty app id.
        String id = config == null ? "" : config.appId;
        // The SDK object is created and registered on the first call and again only when the app
        // id changes. It gets the application context, not the caller's.
        if (wxApi == null || !id.equals(appId)) {
            appId = id;
            wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
            wxApi.registerApp(appId);
        }
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    public IWXAPIEventHandler getEventHandler() {
        return eventHandler;
    }

    public void authorize(AuthListener listener) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "auth";
        req.transaction = newTransaction("auth");
        authListener = listener;
        // Starting auth drops any share listener, and the new transaction makes an older share's
        // response no longer match.
        shareListener = null;
        // When the SDK refuses the request, the error is reported at once and the listener is
        // cleared.
        if (!wxApi.sendReq(req) && listener != null) {
            authListener = null;
            listener.onError(type, "sendReq failed");
        }
    }

    public void share(Activity activity, ShareCallback content, ShareListener listener) {
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(content.url));
        message.title = content.title;
        message.description = content.content;
        Bitmap image = content.getImage();
        if (image != null) {
            message.setThumbImage(Bitmap.createScaledBitmap(image, THUMB_SIZE, THUMB_SIZE, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = message;
        // The circle type posts to the timeline; every other type sends to a chat session.
        req.scene = type == PlatformType.WEIXIN_CIRCLE
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        req.transaction = newTransaction("share");
        shareListener = listener;
        authListener = null;
        if (listener != null) {
            // onStart comes before sending, so a refused request gives onStart and then onResult
            // with the failure text.
            listener.onStart(type);
        }
        if (!wxApi.sendReq(req) && listener != null) {
            shareListener = null;
            listener.onResult(type, "sendReq failed");
        }
    }

    private String newTransaction(String kind) {
        // The id is the kind, the type name and the millisecond clock, such as "share" +
        // "WEIXIN_CIRCLE" + millis; a later request overwrites the one awaited.
        pendingTransaction = kind + type.name() + System.currentTimeMillis();
        return pendingTransaction;
    }

    private void handleResp(BaseResp resp) {
        // Nothing pending or another transaction: ignored, which lets both platforms be handed
        // every response.
        if (pendingTransaction == null || !pendingTransaction.equals(resp.transaction)) {
            return;
        }
        // State is cleared before the callbacks, so a listener may start a new request from inside
        // its callback.
        pendingTransaction = null;
        AuthListener auth = authListener;
        ShareListener share = shareListener;
        authListener = null;
        shareListener = null;
        // A successful auth hands the SDK's code to the listener under the key "code".
        if (resp instanceof SendAuth.Resp && auth != null) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                Map<String, String> data = new HashMap<>();
                data.put("code", ((SendAuth.Resp) resp).code);
                auth.onComplete(type, data);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                auth.onCancel(type);
            } else {
                auth.onError(type, resp.errStr);
            }
        } else if (share != null) {
            if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                share.onCancel(type);
            } else {
                // Share success is reported as "ok"; any other error passes the SDK's errStr.
                share.onResult(type, resp.errCode == BaseResp.ErrCode.ERR_OK ? "ok" : resp.errStr);
            }
        }
    }
}
