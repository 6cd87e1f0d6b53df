/*
 * Decodes camera frames and still bitmaps with WeChatQRCodeDetector and uses only the first
 * decoded string. It needs no init, and context and type are ignored.
 */
package com.dravobex.scancode.decode

import android.content.Context
import android.graphics.Bitmap
import android.os.Message
import android.os.Parcelable
import com.dravobex.scancode.util.BitmapUtil
import com.king.wechat.qrcode.WeChatQRCodeDetector

class WechatScanDecoder : ScanDecoder {
    /**
     * A null obj is ignored. Otherwise each frame leads to at most one callback call: onResult or
     * onFailure, or none if the detector throws or the callback is null.
     */
    override fun decodeMessage(msg: Parcelable, callback: ScanCallback?) {
        if (msg is Message && msg.obj != null) {
            val width = msg.arg1
            val height = msg.arg2
            val data = msg.obj as ByteArray

            // 将摄像头获取的yuv图像转成bitmap，进行解码
            val bitmap = BitmapUtil.yuvToBitmap(width, height, data)
            try {
                val result = WeChatQRCodeDetector.detectAndDecode(bitmap)
                bitmap?.recycle()
                if (result != null && result.isNotEmpty() && result[0] != null && !result[0].isNullOrEmpty()) {
                    // With a null callback the result is dropped and nothing is reported.
                    callback ?: return
                    callback.onResult(result[0])
                } else {
                    // Unlike HmsScanDecoder, requesting the next frame is left to whoever handles
                    // onFailure.
                    callback?.onFailure()
                }
            } catch (e: Throwable) {
                // 解码异常时忽略该帧
            }
        }
    }

    /**
     * Recycles any non-null bitmap on every path. Returns "" on a null bitmap, an empty first
     * result or any Throwable.
     */
    override fun decodeBitmap(context: Context?, bitmap: Bitmap?, type: Int): String {
        // 调用微信二维码识别库进行识别
        if (bitmap == null) {
            return ""
        }
        try {
            val codeBmps = WeChatQRCodeDetector.detectAndDecode(bitmap)
            if (codeBmps == null || codeBmps.isEmpty() ||
                codeBmps[0].isNullOrEmpty()
            ) {
                bitmap.recycle()
                return ""
            } else {
                bitmap.recycle()
                return codeBmps[0]
            }
        } catch (e: Throwable) {
            bitmap.recycle()
            return ""
        }
    }

}
