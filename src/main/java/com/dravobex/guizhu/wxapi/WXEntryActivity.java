/*
 * Receives callbacks from the WeChat Open SDK. Each incoming intent, at creation or redelivery,
 * goes to the SDK's handleIntent with this activity as handler, and the SDK then calls onReq or
 * onResp. Before that dispatch, the WEIXIN and WEIXIN_CIRCLE platforms are fetched and
 * initialized, because both callbacks read those fields. Both callbacks end by finishing the
 * activity.
 */
package com.dravobex.guizhu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dravobex.guizhu.ui.staging.activity.StagingOrderActivity;
import com.dravobex.guizhu.utils.social.PlatformConfig;
import com.dravobex.guizhu.utils.social.PlatformType;
import com.dravobex.guizhu.utils.social.ShareManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor;
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine;

import org.json.JSONObject;
import org.json.JSONTokener;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Assigned in onCreate and again in onNewIntent before handleIntent runs; the callbacks check
     * them for null before forwarding.
     */
    protected SocialPlatform weixinPlatform = null;
    protected SocialPlatform weixinCirclePlatform = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the traced span covers all of creation, closed
        // by activityCreateEndIns below.
        QAPMTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        ShareManager shareManager = ShareManager.getInstance(getApplicationContext());
        weixinPlatform = shareManager.getPlatform(PlatformType.WEIXIN);
        weixinPlatform.init(getApplicationContext(), PlatformConfig
                .getConfig(PlatformType.WEIXIN));

        weixinCirclePlatform = shareManager.getPlatform(PlatformType.WEIXIN_CIRCLE);
        weixinCirclePlatform.init(getApplicationContext(), PlatformConfig
                .getConfig(PlatformType.WEIXIN_CIRCLE));
        // Must follow both init calls, because handleIntent may call onResp or onReq, and they use
        // both fields.
        weixinPlatform.getWxApi().handleIntent(getIntent(), this);
        QAPMAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        ShareManager shareManager = ShareManager.getInstance(getApplicationContext());
        weixinPlatform = shareManager.getPlatform(PlatformType.WEIXIN);
        weixinPlatform.init(getApplicationContext(), PlatformConfig
                .getConfig(PlatformType.WEIXIN));

        weixinCirclePlatform = shareManager.getPlatform(PlatformType.WEIXIN_CIRCLE);
        weixinCirclePlatform.init(getApplicationContext(), PlatformConfig
                .getConfig(PlatformType.WEIXIN_CIRCLE));
        weixinPlatform.getWxApi().handleIntent(intent, this);
    }

    /**
     * 小程序返回时按extMsg决定是否打开订单列表；其他回调交给微信及朋友圈平台处理。
     */
    @Override
    public void onResp(BaseResp resp) {
        if(resp!=null && resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
            // Text that is not a JSON object makes parsing or the cast throw; the exception is
            // caught below, so nothing opens and the activity still finishes.
            String extraData =launchMiniProgramResp.extMsg;
            try {
                JSONTokener jsonTokener = new JSONTokener(extraData);
                JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                String from = "";
                String openPage = "";
                if (jsonObject.has("from")) from = jsonObject.get("from").toString();
                if (jsonObject.has("open")) openPage = jsonObject.get("open").toString();
                // Both values must match: {"from":"XHMD","open":"orderList"} opens
                // StagingOrderActivity, while a missing key leaves its value as "" and fails the
                // check.
                if ("XHMD".equals(from) && "orderList".equals(openPage)) {
                    startActivity(new Intent(this, StagingOrderActivity.class));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The early return keeps mini program responses away from the platform handlers below.
            finish();
            return;
        }
        // Other responses go to both handlers in turn; an exception from the first is discarded,
        // so the second still runs and finish is reached.
        if (weixinPlatform != null && resp != null)
            try {
                weixinPlatform.getEventHandler().onResp(resp);
            } catch (Exception e) {

            }
        if (weixinCirclePlatform != null && resp != null)
            try {
                weixinCirclePlatform.getEventHandler().onResp(resp);
            } catch (Exception e) {

            }
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests reach only the WEIXIN handler, never the circle one.
        if (weixinPlatform != null)
            weixinPlatform.getEventHandler().onReq(req);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        QAPMActionInstrumentation.onKeyDownAction(keyCode,
                getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The QAPM begin hook runs before super and the end hook after, bracketing the framework's
        // restart work; onResume follows the same pattern.
        QAPMAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        QAPMAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        QAPMAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(
                getClass().getName());
        super.onStart();
        QAPMAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Reports the stop to the QAPM state monitor, pairing with activityStarted in onStart.
        QAPMApplicationStateMonitor.getInstance().activityStopped(
                getClass().getName());
        super.onStop();
    }

}
