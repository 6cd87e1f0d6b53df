/*
 * Decodes camera frames and still bitmaps with the HMS scan classes, behind the ScanDecoder
 * interface. init must run first: it stores the context, mode and DecodeHandler that decodeMessage
 * reads, and without a context frames are ignored. For a frame, decodeMessage takes YUV bytes and
 * a size from a Message, turns them into a bitmap and decodes by mode: 32 through ScanUtil, 33
 * through a per-frame HmsScanAnalyzer, and 34 asynchronously. A decoded value goes to the
 * callback. Otherwise the handler is asked for another frame, at a zoom the scanner suggests or at
 * 1.0. decodeBitmap decodes one still bitmap and returns its text or an empty string.
 */
package com.dravobex.scancode.decode

import android.content.Context
import android.graphics.Bitmap
import android.os.Message
import android.os.Parcelable
import android.text.TextUtils
import android.util.SparseArray
import com.dravobex.scancode.camera.DecodeHandler
import com.dravobex.scancode.util.BitmapUtil
import com.huawei.hmf.tasks.OnFailureListener
import com.huawei.hmf.tasks.OnSuccessListener
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzer
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.huawei.hms.mlsdk.common.MLFrame

class HmsScanDecoder : ScanDecoder {

    /**
     * decodeBitmap compares its type argument with this value: equal selects the 8191 type mask
     * that frames use, and anything else selects a fixed list of linear barcode types.
     */
    private val defaultType = 2
    /**
     * Zoom passed to requestFrame whenever the result carries no other zoom hint.
     */
    private val defaultZoom = 1.0

    private var context: Context? = null
    /**
     * Stays 0 until init runs, and 0 matches no branch in decodeMessage, so frames are dropped.
     */
    private var mode = 0
    private var listener: DecodeHandler? = null

    override fun decodeMessage(msg: Parcelable, callback: ScanCallback?) {

        // Other Parcelables, or a call before init, return silently with no callback and no new
        // frame request.
        if (msg is Message && context != null) {

            if (mode == 33 || mode == 32) {
                val dataWidth = msg.arg1
                val dataHeight = msg.arg2
                // arg1 and arg2 carry the width and height and obj the raw frame; an obj that is
                // not a ByteArray throws ClassCastException here.
                val data: ByteArray = msg.obj as ByteArray
                val dataArr = scanBitmap(dataWidth, dataHeight, data, context, 8191, mode)
                // A null or empty array means nothing was found, so retry at 1.0; in mode 33 this
                // also covers a first hit with empty text.
                if (dataArr.isNullOrEmpty()) {
                    listener?.requestFrame(defaultZoom)
                } else if (dataArr[0]?.originalValue.isNullOrEmpty() && dataArr[0]?.zoomValue != 1.0) {
                    // Empty text with a zoom other than 1.0 means the scanner suggests zooming, so
                    // the next frame is requested at that zoom. If the first element is null,
                    // zoomValue is null: this branch is taken and the method returns without
                    // requesting a frame.
                    listener?.requestFrame(dataArr[0]?.zoomValue ?: return)
                } else if (!dataArr[0]?.originalValue.isNullOrEmpty()) {
                    // On success no further frame is requested from here.
                    callback?.onResult(dataArr[0]?.originalValue)
                } else {
                    listener?.requestFrame(defaultZoom)
                }
            }
            // Checked separately from the branch above. The result arrives later through the task
            // listeners, not before this call returns.
            if (mode == 34) {
                val dataWidth = msg.arg1
                val dataHeight = msg.arg2
                val data: ByteArray = msg.obj as ByteArray
                scanBitmapAsync(dataWidth, dataHeight, data, 8191, callback)
            }
        }
    }

    /**
     * Can be called again to switch mode or handler; later frames use the new values.
     */
    fun init(context: Context, listener: DecodeHandler, mode: Int) {
        this.context = context
        this.mode = mode
        this.listener = listener
    }

    /**
     * Returns null for a null context or a mode other than 32 or 33. The bitmap built here is
     * recycled before returning in both decode branches.
     */
    private fun scanBitmap(
        width: Int,
        height: Int,
        data: ByteArray,
        context: Context?,
        hmsScanType: Int,
        mode: Int
    ): Array<HmsScan?>? {

        if (context == null) {
            return null
        }

        val bitmap = BitmapUtil.yuvToBitmap(width, height, data)
        // 设置识别类型
        val hmsScans: Array<HmsScan?>?

        when (mode) {
            // The array from ScanUtil is returned as it is, so entries without text can still
            // reach decodeMessage, which is where the zoomValue hint is read.
            32 -> {
                hmsScans = ScanUtil.decodeWithBitmap(
                    context,
                    bitmap,
                    HmsScanAnalyzerOptions.Creator()
                        .setHmsScanTypes(hmsScanType)
                        .setPhotoMode(false)
                        .create()
                )
                bitmap?.recycle()
                return hmsScans
            }
            33 -> {
                // 传入bitmap构建frame对象
                val mlFrame = MLFrame.fromBitmap(bitmap)
                // A new analyzer is built for each frame and destroyed right after the single
                // synchronous analyseFrame call.
                val analyzer = HmsScanAnalyzer(
                    HmsScanAnalyzerOptions.Creator()
                        .setHmsScanTypes(hmsScanType).create()
                )
                val analyzeResult: SparseArray<HmsScan>? = analyzer.analyseFrame(mlFrame)
                bitmap?.recycle()
                analyzer.destroy()
                // Null whenever the first hit has no text, so in mode 33 decodeMessage never sees
                // a zoom hint and always retries at 1.0.
                return if (analyzeResult == null
                    || analyzeResult.size() <= 0
                    || analyzeResult.valueAt(0) == null
                    || TextUtils.isEmpty(analyzeResult.valueAt(0).originalValue)) {
                    null
                } else {
                    // Copies the SparseArray values in index order so that both modes return the
                    // same array shape; for example, two hits give an array of length 2.
                    val result = arrayOfNulls<HmsScan>(analyzeResult.size())
                    var i = 0
                    val size: Int = analyzeResult.size()
                    while (i < size) {
                        result[i] = analyzeResult.valueAt(i)
                        i++
                    }
                    result
                }
            }
            else -> return null
        }
    }

    /**
     * Returns at once; the bitmap and analyzer stay alive until one of the listeners below
     * recycles and destroys them.
     */
    private fun scanBitmapAsync(
        width: Int,
        height: Int,
        data: ByteArray,
        hmsScanType: Int,
        callback: ScanCallback?
    ) {
        val bitmap = BitmapUtil.yuvToBitmap(width, height, data)
        // 传入bitmap构建frame对象
        val mlFrame = MLFrame.fromBitmap(bitmap)
        val analyzer = HmsScanAnalyzer(
            HmsScanAnalyzerOptions.Creator()
                .setHmsScanTypes(hmsScanType)
                .create()
        )

        analyzer.analyzInAsyn(mlFrame).addOnSuccessListener(OnSuccessListener { hmsScans: List<HmsScan>? ->
            bitmap?.recycle()
            analyzer.destroy()
            // Only the first hit is used; any later codes in the list are ignored.
            if (hmsScans != null && hmsScans.isNotEmpty() && hmsScans[0] != null &&
                !TextUtils.isEmpty(hmsScans[0].originalValue)
            ) {
                callback?.onResult(hmsScans[0].originalValue)
            } else {
                // This path never calls onFailure; it only asks for another frame at 1.0.
                listener?.requestFrame(defaultZoom)
            }
        }).addOnFailureListener(OnFailureListener {
            bitmap?.recycle()
            analyzer.destroy()
            // A failed analysis is handled like an empty result: a new frame at 1.0 and no
            // callback.
            listener?.requestFrame(defaultZoom)
        })

    }

    /**
     * Recycles the bitmap on every path, so callers must not use it afterwards. Returns "" for a
     * null argument, no usable hit or any Throwable.
     */
    override fun decodeBitmap(context: Context?, bitmap: Bitmap?, type: Int): String {
        if (context == null || bitmap == null) {
            bitmap?.recycle()
            return ""
        }

        try {
            val hmsScans: Array<HmsScan?>?

            hmsScans = if (type == defaultType) {
                ScanUtil.decodeWithBitmap(
                    context,
                    bitmap,
                    HmsScanAnalyzerOptions.Creator()
                        .setHmsScanTypes(8191)
                        .setPhotoMode(true)
                        .create()
                )
            } else {
                ScanUtil.decodeWithBitmap(
                    context,
                    bitmap,
                    HmsScanAnalyzerOptions.Creator().setHmsScanTypes(
                        HmsScan.EAN8_SCAN_TYPE, HmsScan.EAN13_SCAN_TYPE,
                        HmsScan.UPCCODE_A_SCAN_TYPE, HmsScan.UPCCODE_E_SCAN_TYPE,
                        HmsScan.CODABAR_SCAN_TYPE, HmsScan.CODE39_SCAN_TYPE,
                        HmsScan.CODE93_SCAN_TYPE, HmsScan.CODE128_SCAN_TYPE,
                        HmsScan.ITF14_SCAN_TYPE
                    ).setPhotoMode(true).create()
                )
            }
            // Only the first hit counts, and a hit with empty text is treated as no result.
            return if (hmsScans == null || hmsScans.isNullOrEmpty()
                || hmsScans[0] == null || hmsScans[0]!!.originalValue.isEmpty()
            ) {
                bitmap.recycle()
                ""
            } else {
                val v = hmsScans[0]!!.originalValue
                bitmap.recycle()
                v
            }
        } catch (e: Throwable) {
            bitmap.recycle()
            return ""
        }
    }
}
