/*
 * Receives callbacks from the push SDK and mostly logs them. onReceiveOnlineState stores the
 * connection state in online. onReceiveMessageData uses that flag to decide whether a pass-through
 * payload is shown through PushNotifier, so nothing is shown until an online-state callback has
 * reported true. Command results are dispatched by action code to one of four logging helpers.
 */
package com.dravobex.guizhu.push;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;

public class IntentService extends GTIntentService {

  private static final String TAG = "GetuiSdkDemo";

  /**
   * Set only by onReceiveOnlineState and false until it is first called.
   */
  private boolean online = false;

  @Override
  public void onReceiveServicePid(Context context, int pid) {
    Log.d(TAG, "onReceiveServicePid -> " + pid);
  }

  @Override
  public void onReceiveMessageData(Context context, GTTransmitMessage message) {
    String appid = message.getAppid();
    String taskid = message.getTaskId();
    String messageid = message.getMessageId();
    byte[] payload = message.getPayload();
    String pkg = message.getPkgName();
    String cid = message.getClientId();

    // 上报第三方回执
    boolean result =
        PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
    // The receipt is sent for every message, even one with a null payload, before the payload is
    // examined; its outcome is only logged.
    Log.d(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));

    Log.d(TAG, "onReceiveMessageData -> appid = " + appid + "\ntaskid = "
        + taskid
        + "\nmessageid = " + messageid
        + "\npkg = " + pkg
        + "\ncid = " + cid);

    if (payload == null) {
      Log.e(TAG, "receiver payload = null");
    } else {
      // Bytes are decoded with the platform default charset, and the text is passed on with the
      // message id unchanged.
      String data = new String(payload);
      Log.d(TAG, "receiver payload = " + data);
      // Payloads that arrive while offline are logged but not shown.
      if (online){
        new PushNotifier().showNotification(data, messageid);
      }
    }

    Log.d(TAG,
        "----------------------------------------------------------------------------------------------");
  }

  @Override
  public void onReceiveClientId(Context context, String clientid) {
    Log.e(TAG, "onReceiveClientId -> clientid = " + clientid);
  }

  @Override
  public void onReceiveOnlineState(Context context, boolean online) {
    Log.d(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    this.online = online;
  }

  @Override
  public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    Log.d(TAG, "onReceiveCommandResult -> " + cmdMessage);

    // Each handled code is taken to come with its matching message subclass, as the casts below
    // require; any other code is ignored.
    int action = cmdMessage.getAction();

    // 10009: 设置标签结果, 10010: 绑定别名结果, 10011: 解绑别名结果, 10006: 第三方回执结果
    if (action == 10009) {
      logSetTagResult((SetTagCmdMessage) cmdMessage);
    } else if (action == 10010) {
      logBindAliasResult((BindAliasCmdMessage) cmdMessage);
    } else if (action == 10011) {
      logUnBindAliasResult((UnBindAliasCmdMessage) cmdMessage);
    } else if ((action == 10006)) {
      logFeedbackResult((FeedbackCmdMessage) cmdMessage);
    }
  }

  @Override
  public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    Log.d(TAG, "onNotificationMessageArrived -> appid = " + msg.getAppid()
        + "\ntaskid = " + msg.getTaskId()
        + "\nmessageid = " + msg.getMessageId()
        + "\npkg = " + msg.getPkgName()
        + "\ncid = " + msg.getClientId()
        + "\ntitle = " + msg.getTitle()
        + "\ncontent = " + msg.getContent());
  }

  @Override
  public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    Log.d(TAG, "onNotificationMessageClicked -> appid = " + msg.getAppid()
        + "\ntaskid = " + msg.getTaskId()
        + "\nmessageid = " + msg.getMessageId()
        + "\npkg = " + msg.getPkgName()
        + "\ncid = " + msg.getClientId()
        + "\ntitle = " + msg.getTitle()
        + "\ncontent = " + msg.getContent());
  }


  private void logSetTagResult(SetTagCmdMessage setTagCmdMsg) {
    String sn = setTagCmdMsg.getSn();
    String code = setTagCmdMsg.getCode();
    Log.d(TAG, "settag result sn = " + sn + ", code = " + code);
  }

  private void logBindAliasResult(BindAliasCmdMessage bindAliasCmdMessage) {
    String sn = bindAliasCmdMessage.getSn();
    String code = bindAliasCmdMessage.getCode();
    Log.d(TAG, "bindAlias result sn = " + sn + ", code = " + code);
  }

  private void logUnBindAliasResult(UnBindAliasCmdMessage unBindAliasCmdMessage) {
    String sn = unBindAliasCmdMessage.getSn();
    String code = unBindAliasCmdMessage.getCode();
    Log.d(TAG, "unbindAlias result sn = " + sn + ", code = " + code);
  }

  /**
   * Logs every field of a feedback result, with the timestamp printed as a raw long.
   */
  private void logFeedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
    String appid = feedbackCmdMsg.getAppid();
    String taskid = feedbackCmdMsg.getTaskId();
    String actionid = feedbackCmdMsg.getActionId();
    String result = feedbackCmdMsg.getResult();
    long timestamp = feedbackCmdMsg.getTimeStamp();
    String cid = feedbackCmdMsg.getClientId();

    Log.d(TAG, "onReceiveCommandResult -> " + "appid = " + appid
        + "\ntaskid = " + taskid
        + "\nactionid = " + actionid
        + "\nresult = " + result
        + "\ncid = " + cid
        + "\ntimestamp = " + timestamp);

  }
}
