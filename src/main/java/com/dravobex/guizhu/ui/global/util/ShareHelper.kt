/*
 * Parses share parameters sent from a web page, builds a ShareCallback with title, content, link
 * and thumbnail, and shows a share dialog. The dialog choice is returned through the JS callback
 * as a WeChat or Moments share, or copies the link. shareMedia performs the actual share through
 * ShareManager once WeChat is installed, with a listener that ignores every result.
 */
package com.dravobex.guizhu.ui.global.util

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.dormefen.comlib.utils.copyToClipboard
import com.dravobex.guizhu.R
import com.dravobex.guizhu.ui.webview.WebJsBridge
import com.dravobex.guizhu.utils.social.PlatformType
import com.dravobex.guizhu.utils.social.ShareManager
import com.dravobex.guizhu.utils.social.listener.ShareListener
import com.dravobex.guizhu.utils.social.callback.ShareCallback
import com.dravobex.guizhu.widget.dialog.DialogUtils
import org.json.JSONObject
import org.json.JSONTokener

/** H5 分享弹窗与微信分享工具。 */
class ShareHelper {

    @JavascriptInterface
    fun sharePage(ctx: Context, jsCallback: WebJsBridge.WebJsCallback?, data: String) {
        try {
            var title = ""
            var content = ""
            var url = ""
            var imageUrl = ""
            // Input that is not a JSON object fails this cast and falls to the outer catch, so no
            // dialog is shown.
            val json = JSONTokener(data).nextValue() as JSONObject
            if (json.has("title")) {
                // Missing keys stay empty strings; a JSON null value becomes the text "null"
                // through JSONObject.NULL.toString().
                title = json["title"].toString()
            }
            if (json.has("content")) {
                content = json["content"].toString()
            }
            if (json.has("url")) {
                url = json["url"].toString()
            }
            if (json.has("imageUrl")) {
                imageUrl = json["imageUrl"].toString()
            }
            val shareCallback = ShareCallback()
            shareCallback.title = title
            shareCallback.content = content
            shareCallback.url = url
            // With no image URL, the bundled icon_share is used directly.
            if (!TextUtils.isEmpty(imageUrl)) {
                // 同步下载分享缩略图
                try {
                    // submit().get() blocks until Glide finishes, so this must run off the main
                    // thread; any load error falls back to icon_share.
                    val shareImage = Glide.with(ctx).asBitmap().load(imageUrl).submit().get()
                    shareCallback.setImage(shareImage)
                } catch (e: Exception) {
                    e.printStackTrace()
                    shareCallback.setImage(
                        BitmapFactory.decodeResource(
                            ctx.resources,
                            R.drawable.icon_share
                        )
                    )
                }
            } else {
                shareCallback.setImage(
                    BitmapFactory.decodeResource(
                        ctx.resources,
                        R.drawable.icon_share
                    )
                )
            }
            // The share value goes to showShareDialog unchanged, with "1,2" used when the page
            // sends none.
            val share =
                if (json.has("share")) json["share"].toString() else "1,2"
            // A WebView calls the bridge on its own thread: the thumbnail is downloaded above, off the
            // main thread, and the dialog is built on the main thread.
            Handler(Looper.getMainLooper()).post { DialogUtils.showShareDialog(ctx, share
            ) { shareDTO ->
                when (shareDTO) {
                    // Codes 2 and 3 pass the same prepared ShareCallback with WEIXIN or
                    // WEIXIN_CIRCLE; a null jsCallback means nothing happens.
                    2 -> {
                        // 微信
                        jsCallback?.onSocialAuth(
                            PlatformType.WEIXIN,
                            shareCallback
                        )
                    }

                    3 -> {
                        // 朋友圈
                        jsCallback?.onSocialAuth(
                            PlatformType.WEIXIN_CIRCLE,
                            shareCallback
                        )
                    }

                    // Code 4 copies the parsed url, which may be empty; other codes are ignored.
                    4 -> {
                        // 复制链接
                        try {
                            ctx.copyToClipboard(url)
                            ToastUtils.showShort("复制成功")
                        } catch (e: Exception) {
                            ToastUtils.showShort("复制失败")
                        }
                    }

                    else -> {}
                }
            }.show() }
        } catch (e: Exception) {
            // Errors in parsing or thumbnail setup end here before anything is posted to the main
            // thread.
            e.printStackTrace()
        }
    }

    /** 确认已安装微信后通过 ShareManager 分享。 */
    fun shareMedia(activity: Activity, type: PlatformType, shareCallback: ShareCallback) {
        // The WeChat package is checked on each call, and a missing app only shows a toast.
        if (!AppUtils.isAppInstalled("com.tencent.mm")) {
            ToastUtils.showShort("请先安装微信app")
            return
        }
        ShareManager.getInstance(activity)
            .share(activity, type, shareCallback, shareListener)
    }

    // 分享结果不做处理。
    private val shareListener: ShareListener = object : ShareListener {
        // Start, result and cancel callbacks are all empty, so share outcomes are not reported
        // anywhere.
        override fun onStart(type: PlatformType) {}

        override fun onResult(type: PlatformType, loadingDialog: String) {}

        override fun onCancel(type: PlatformType) {}
    }
}
