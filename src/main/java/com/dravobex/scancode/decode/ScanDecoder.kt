/*
 * Shared contract for decoders: camera frames report through a callback, and still bitmaps return
 * their text directly.
 */
package com.dravobex.scancode.decode

import android.content.Context
import android.graphics.Bitmap
import android.os.Parcelable

/**
 * 扫码解码接口
 */
interface ScanDecoder {
    fun decodeMessage(msg: Parcelable, callback: ScanCallback?)
    fun decodeBitmap(context: Context?, bitmap: Bitmap?, type: Int): String
}
