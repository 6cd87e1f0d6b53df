/*
 * Compresses a tracking payload, encrypts it with the shared AES cipher, signs it and uploads it
 * in a background coroutine. When the upload returns false or throws, the plain payload is
 * appended to a preferences cache. The cipher is built once, when the object is first used.
 * process does nothing while the cipher is null, so a failed setup turns tracking off without
 * raising errors.
 */
package com.dravobex.guizhu.utils.track.internal

import android.text.TextUtils
import android.util.Base64
import com.dormefen.comlib.utils.MD5Util
import com.dormefen.comlib.utils.SPManager
import com.dravobex.guizhu.utils.GzipUtils
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.RequestBody

object TrackProcess {
    /**
     * Stays null if createCipher throws in init, because runCatching there swallows the exception.
     */
    var cipher: Cipher? = null

    init {
        //初始化cipher对象
        kotlin.runCatching {
            cipher = createCipher("")
        }
    }

    /** Encrypting cipher for the upload body; an empty key throws, leaving tracking off. */
    private fun createCipher(key: String): Cipher = Cipher.getInstance("AES/ECB/PKCS5Padding").apply {
        init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"))
    }

    fun process(data: String?) {
        if (!data.isNullOrEmpty() && cipher != null) {
            try {
                /**
                 * md5 (appId + timestamp + base64Bytes(bytes[0:10]))
                 */
                GlobalScope.launch(CoroutineExceptionHandler { _, _ ->
                })
                {
                    val compressData = GzipUtils.compress(data)
                    // One cipher serves every track call and the user info, so each use holds it.
                    val encryptBytes = cipher?.let { synchronized(it) { it.doFinal(compressData) } } ?: return@launch
                    // The upload call gets this same timestamp that is signed, so the two must
                    // stay one value.
                    val timestamp = System.currentTimeMillis().toString()
                    //签名串有误 不执行上传
                    val sign = md5Sign("", timestamp, encryptBytes)
                        ?: return@launch
                    val body = RequestBody.create(
                            MediaType.parse("text/plain;charset=UTF-8"),
                            encryptBytes
                    )
                    // A false result and a thrown exception both cache the raw, unencrypted
                    // payload, and the write runs on the IO dispatcher.
                    runCatching {
                        val result =
                            TrackUploader.upload("", timestamp, sign, body)
                        if (!result) {
                            withContext(Dispatchers.IO) {
                                cacheData(data)
                            }
                        }
                    }.onFailure {
                        withContext(Dispatchers.IO) {
                            cacheData(data)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Appends to earlier cached payloads with '!' as separator: a cache of "a" plus "b" becomes
     * "a!b". A null or empty stored value starts over with data alone.
     */
    private fun cacheData(data: String) {
        val spStr = SPManager.getDefaultManager().getString("sp_track_process_cache_data")
        var cacheData = data
        if (!TextUtils.isEmpty(spStr)) {
            cacheData = "${spStr}!$data"
        }
        SPManager.getDefaultManager().commitString("sp_track_process_cache_data", cacheData)
    }

    /**
     * Any exception becomes null, which makes process skip the upload.
     */
    private fun md5Sign(appId: String, timestamp: String, encryptBytes: ByteArray): String? {
        return try {
            return MD5Util.getMD5String(appId + timestamp + encodeHead(encryptBytes))
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Copies the first ten ciphertext bytes. AES with PKCS5 padding gives at least one 16-byte
     * block, so indices 0..9 exist.
     */
    private fun encodeHead(encryptBytes: ByteArray): String {
        val data = ByteArray(10)
        for (i in 0..9) {
            data[i] = encryptBytes[i]
        }
        return Base64.encodeToString(data, Base64.NO_WRAP)
    }
}
