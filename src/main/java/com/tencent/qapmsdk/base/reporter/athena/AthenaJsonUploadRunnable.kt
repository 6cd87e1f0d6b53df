/*
 * Uploads one report to an Athena endpoint as an encrypted binary body and reports the outcome to
 * an optional listener. run first gets an encryption result, either by encrypting the report's
 * JSON params now or by taking one the report already holds. It then encrypts the key and puts the
 * iv and encoded key into the query string. It posts result.data() through openConnection and maps
 * the response code to onSuccess or onFailure codes 600, 700 or 800. When the main path throws
 * anything other than OutOfMemoryError, the finally block hands the failure to
 * reportResponseFailure, and it always disconnects.
 */
package com.tencent.qapmsdk.base.reporter.athena

import com.tencent.qapmsdk.base.encrypt.SMUtils
import com.tencent.qapmsdk.base.meta.EncryptionResult
import com.tencent.qapmsdk.base.reporter.upload.ReportTask
import com.tencent.qapmsdk.base.reporter.data.model.ReportData
import com.tencent.qapmsdk.common.network.HttpClient
import com.tencent.qapmsdk.common.logger.Logger
import com.tencent.qapmsdk.common.util.CommonUtils.FileIo
import com.tencent.qapmsdk.common.util.KeyEncoder
import java.io.BufferedInputStream
import java.io.DataOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Every callback goes through a safe call, so with a null listener the upload still runs but its
 * outcome is only logged.
 */
class AthenaJsonUploadRunnable(private val url: String,
                               private val resultObject: ReportData,
                               private val listener: HttpClient.ResponseCallback?)
    : ReportTask(), Runnable {

    companion object {
        private const val TAG = "QAPM_base_AthenaJsonUploadWithEncryptRunnable"
    }

    override fun run() {
        val result: EncryptionResult
        // Both branches end the run with just a warning when no encryption result is available, so
        // the listener hears nothing in that case.
        if (resultObject.needEncrypt()) {
            val content = resultObject.jsonParams().toString()
            val needEncryptBytes = KeyEncoder.encodeContent(content)
            val encrypt = SMUtils.encryptData(needEncryptBytes, true)
            if (encrypt == null) {
                Logger.w(TAG, "athena json upload encrypt fail, don't upload!")
                return
            }
            result = encrypt
        } else {
            result = resultObject.encryptResult() ?: run {
                Logger.w(TAG, "athena json upload encrypt fail, don't upload!")
                return
            }
        }
        // Only the key is encrypted again here; the iv is put into the URL unchanged.
        val key = SMUtils.encryptKey(result.key())
        if (key == null) {
            Logger.w(TAG, "key encrypt fail, don't upload!")
            return
        }
        // The suffix is joined with '&', so url is expected to carry its own query part already.
        val reportUrl = URL("$url&iv=${result.iv()}&key=${KeyEncoder.encodeKey(key)}&needDecode=0")
        val header = HashMap<String, String?>()
        header["Content-Type"] = "application/octet-stream"
        header["Accept"] = "application/octet-stream"
        header["Content-Encoding"] = "gzip"
        header["Check-Code"] = result.checkCode()
        Logger.i(TAG, "[athena_report] json url: $reportUrl jsonObj: ${resultObject.jsonParams()}")
        val connection = openConnection(header, reportUrl)
        // Returning here happens before the try block, so neither the finally block nor any
        // callback runs.
        if (connection == null) return
        // once set, the failed-response check below is skipped
        var isHandled = false
        try {
            // use closes the output stream after the flush, even if the write throws.
            DataOutputStream(connection.outputStream).use { dataOutputStream ->
                dataOutputStream.write(result.data())
                dataOutputStream.flush()
            }

            // 1024 shl 3 = 8192 is passed as the read size.
            // An error answer carries its body on the error stream; the codes the fallback handles keep it.
            val stream = if (connection.responseCode >= 400 && connection.responseCode !in arrayOf(500, 503, 504)) connection.errorStream else connection.inputStream
            val response = if (stream == null) "" else FileIo.readStream(BufferedInputStream(stream), 1024 shl 3)
            Logger.i(TAG, response)
            // For example, a 404 reads the error stream and passes that body with code 700, while
            // a 503 passes result.toString() with code 800.
            when (connection.responseCode) {
                200 -> {
                    // A 200 whose body isReportSuccess rejects triggers no callback at all.
                    if (isReportSuccess(response, false)){
                        listener?.onSuccess(200, 0)
                    }
                }
                500 -> {
                    val server = connection.getHeaderField("server")
                    when (server) {
                        // A 500 with no server header, or one from AthenaEntrance, ends with no
                        // callback.
                        null, "AthenaEntrance" -> null
                        else -> listener?.onFailure(800, result.toString(), 0)
                    }
                }
                503, 504 -> listener?.onFailure(800, result.toString(), 0)
                else -> listener?.onFailure(700, response, 0)
            }
            // This is reached only after the body is written, the response is read and the
            // callback returns without throwing.
            isHandled = true

        } catch (e: OutOfMemoryError) {
            //内存溢出
            isHandled = true
            // The callback or the logging can itself throw or run out of memory again, so both are
            // caught and only logged.
            try {
                listener?.onFailure(600, "OutOfMemoryError", 0)
                Logger.exception(TAG, "$e: param is ${resultObject.jsonParams()} \n", e)
            } catch (error: Exception) {
                Logger.exception(TAG, "$error: param is ${resultObject.jsonParams()} \n", error)
            } catch (error: OutOfMemoryError) {
                Logger.exception(TAG, "$error: param is ${resultObject.jsonParams()} \n", error)
            }
        } catch (e: Throwable) {
            // Any other error leaves isHandled false, so the finally block re-reads the response
            // code and reports a failure if needed.
            Logger.exception(TAG, "$e: param is ${resultObject.jsonParams()} \n", e)
        } finally {
            if (!isHandled) {
                // This runs only after a Throwable other than OutOfMemoryError, which leaves
                // isHandled false.
                reportResponseFailure(connection, result)
            }
            try {
                // Disconnect errors are logged and dropped so they cannot escape run.
                connection.disconnect()
            } catch (e: Exception) {
                Logger.exception(TAG, "fail to disconnect, ignore", e)
            }
        }
    }

    /**
     * Reports a failed upload to the listener when the server answered 500 (not from AthenaEntrance),
     * 503 or 504, or when the response code cannot be read.
     */
    private fun reportResponseFailure(connection: HttpURLConnection, result: EncryptionResult) {
        // Unlike the main path, a 500 with a null server header falls into the else branch here
        // and reports 800.
        try {
            // Reading the code can throw if no response was ever received.
            val responseCode = connection.responseCode
            when (responseCode) {
                500 -> {
                    val server = connection.getHeaderField("server")
                    when (server) {
                        "AthenaEntrance" -> null
                        else -> listener?.onFailure(800, result.toString(), 0)
                    }
                }
                503, 504 -> listener?.onFailure(800, result.toString(), 0)
            }
        } catch (e: Exception) {
            // For example, if the write failed on a timeout and reading the code throws again, the
            // listener still gets 800 with the result text.
            Logger.exception(TAG, "fail to get response, save data now \n", e)
            listener?.onFailure(800, result.toString(), 0)
        }
    }
}
