package com.dravobex.scancode.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.net.Uri
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

/**
 * 图片工具类
 */
object BitmapUtil {
    /**
     * YUV数据转换为图片
     *
     * @param width 数据宽度
     * @param height 数据高度
     * @param data YUV数据
     * @return 图片
     */
    fun yuvToBitmap(width: Int, height: Int, data: ByteArray): Bitmap? {
        // data must be NV21 with at least width * height * 3 / 2 bytes, for example 460800 for
        // 640x480.
        val image = YuvImage(
            data, ImageFormat.NV21, width, height,
            null
        )
        val stream = ByteArrayOutputStream()
        image.compressToJpeg(Rect(0, 0, width, height), 50, stream) //将NV21格式图片以质量50压缩成Jpeg，再解码为Bitmap.
        // Returns null if the JPEG bytes cannot be decoded.
        return BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.toByteArray().size)
    }

    /**
     * 压缩图片获得位图
     *
     * @param context 上下文
     * @param uri 图片路径
     * @return 缩放后的位图
     */
    fun decodeScaledUri(context: Context?, uri: Uri?): Bitmap? {
        if (context == null || uri == null) {
            return null
        }
        val contentResolver = context.contentResolver //获取图片
        var input = contentResolver.openInputStream(uri) //只读边,不读内容
        val options = BitmapFactory.Options()
        // The first pass reads only the dimensions and consumes the stream, so it is reopened for
        // the real decode.
        options.inJustDecodeBounds = true
        options.inDither = true
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
        BitmapFactory.decodeStream(input, null, options)
        input?.close()
        val srcWidth = options.outWidth
        val srcHeight = options.outHeight
        // The dimensions stay -1 when the content is not a decodable image.
        if (srcWidth == -1 || srcHeight == -1) {
            return null
        }
        //计算缩放比
        var scale = 1
        val w = 480
        val h = 800
        // For example, a 2000x1000 image gives scale 4 (2000/480, truncated). A square image is
        // scaled by its width, and the decoder rounds the sample size down to a power of two.
        if (srcWidth >= srcHeight && srcWidth > w) {
            scale = (srcWidth / w.toFloat()).toInt()
        } else if (srcWidth < srcHeight && srcHeight > h) {
            scale = (srcHeight / h.toFloat()).toInt()
        }
        if (scale <= 0) {
            scale = 1
        }
        options.inSampleSize = scale //根据计算进行缩放

        //读取真实内容
        options.inJustDecodeBounds = false
        input = contentResolver.openInputStream(uri)
        val bitmap = BitmapFactory.decodeStream(input, null, options)
        input?.close()
        return compressToLimit(bitmap)
    }

    /**
     * 质量压缩方法
     */
    fun compressToLimit(bitmap: Bitmap?): Bitmap? {
        val baos = ByteArrayOutputStream()
        var options = 100
        bitmap?.compress(Bitmap.CompressFormat.JPEG, options, baos)
        // Stops once the JPEG is under 31744 bytes (30 KB in integer division) or quality 10 has
        // been tried. The first pass in the loop repeats quality 100.
        while (baos.toByteArray().size / 1024 > 30) {
            //循环判断如果压缩后图片是否大于30kb,大于继续压缩
            baos.reset()
            bitmap?.compress(Bitmap.CompressFormat.JPEG, options, baos)
            if (options > 10) {
                options -= 10 //每次都减少10
            } else {
                break //已到最低质量，停止压缩
            }
        }
        val isBm = ByteArrayInputStream(baos.toByteArray())
        // A null bitmap leaves the stream empty, so null is returned.
        return BitmapFactory.decodeStream(isBm, null, null)
    }
}
