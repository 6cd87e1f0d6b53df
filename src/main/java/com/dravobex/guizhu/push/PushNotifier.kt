/*
 * Turns a pushed JSON string into a system notification. showNotification reads title, content and
 * payload, each empty when absent, and makes sure channel "1" exists on API 26+. It then posts a
 * notification whose tap opens TransparentActivity carrying the payload. Any parse or build error
 * is caught and printed.
 */
package com.dravobex.guizhu.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.dormefen.comlib.utils.ActivityManager
import com.dravobex.guizhu.MyApplication
import com.dravobex.guizhu.R
import com.dravobex.guizhu.ui.global.activity.TransparentActivity
import com.dravobex.guizhu.utils.social.log.LoggerUtil
import org.json.JSONObject
import org.json.JSONTokener

class PushNotifier {
    fun showNotification(data: String, msgId: String) {

        LoggerUtil.log("data:" + data)

        try {
            //解析msgPayload
            var any = JSONTokener(data).nextValue() as JSONObject
            // Values are read with toString, so numbers or nested objects become their text form.
            val title = if (any.has("title")) any.get("title").toString() else ""
            val content = if (any.has("content")) any.get("content").toString() else ""
            val payload = if (any.has("payload")) any.get("payload").toString() else ""

            //发送推送
            val notificationManager: NotificationManager = MyApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val builder = Notification.Builder(MyApplication.instance)

            //8.0以上要设置channelId
            if (Build.VERSION.SDK_INT >= 26) {
                // On API 26+ a notification needs an existing channel. Re-creating channel "1" on
                // each call keeps its first importance.
                val channel = NotificationChannel(
                        "1"
                        , "消息类型", NotificationManager.IMPORTANCE_MIN
                )
                notificationManager.createNotificationChannel(channel)
                builder.setChannelId("1")
            }
            //透明Activity用来接收点击事件,payload参数为推送下发的参数
            val intent = Intent(ActivityManager.current(), TransparentActivity::class.java)
            intent.putExtra("payload", payload)
            // Every call uses request code -1, and FLAG_CANCEL_CURRENT cancels any previous
            // PendingIntent before creating this one.
            val pendingIntent = PendingIntent.getActivity(ActivityManager.current(), -1, intent, PendingIntent.FLAG_CANCEL_CURRENT)

            builder.setContentTitle(title)
            builder.setContentText(content)
            builder.setSmallIcon(R.mipmap.ic_launcher)
            builder.setOngoing(true)
            builder.setAutoCancel(true)
            //点击事件
            builder.setContentIntent(pendingIntent)
            // Tag msgId with id 1 means a repeated msgId replaces its notification, while distinct
            // msgIds stack.
            notificationManager.notify(msgId, 1, builder.build())
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
