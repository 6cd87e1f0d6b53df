/*
 * Uploads a report's local files together with its JSON as one multipart/form-data POST, and
 * retries later through a Handler when the server rejects it. run() first checks that reporting is
 * allowed and reads meta.plugin, then prepareFiles loads each file listed in data into
 * fileContents, optionally encrypted, and adds checksum fields to the JSON in place. Only after
 * that are the INTCode header and the json part built from the changed JSON. The body is written
 * as the json part, then one part per file, then a boundary line. The response then decides
 * between success (local files deleted), a delayed retry, or a recorded failure.
 */
package com.tencent.qapmsdk.base.reporter.athena

import android.os.Handler
import android.text.TextUtils
import com.tencent.qapmsdk.base.config.SDKConfig
import com.tencent.qapmsdk.base.encrypt.SMUtils
import com.tencent.qapmsdk.base.meta.BaseInfo
import com.tencent.qapmsdk.base.meta.EncryptionResult
import com.tencent.qapmsdk.base.reporter.upload.ReportTask
import com.tencent.qapmsdk.base.reporter.data.model.ReportData
import com.tencent.qapmsdk.base.reporter.proxy.ReportProxy
import com.tencent.qapmsdk.common.network.HttpClient
import com.tencent.qapmsdk.common.logger.Logger
import com.tencent.qapmsdk.common.util.ChecksumUtil
import com.tencent.qapmsdk.common.util.CommonUtils
import com.tencent.qapmsdk.common.util.KeyEncoder
import java.io.BufferedInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.net.URL

/**
 * 上传文件类（multipart 新协议）
 */


class FileUploadRunnableWithNewProtocol(

    private val url: URL,

    private val result: ReportData,

    private val callback: HttpClient.ResponseCallback?,

    private val handler: Handler

) : ReportTask(), Runnable {

    /**
     * BOUNDARY separates the multipart parts and is repeated in the Content-Type header; DELAY is
     * the retry wait in milliseconds, 30 * 60 * 1000 = 1,800,000 ms, or 30 minutes.
     */
    companion object {
        const val BOUNDARY = "27182818284590452353602874713526"
        const val DELAY = 30 * 60 * 1000L
        private const val TAG = "QAPM_base_FileUploadRunnableWithNewProtocol"
    }

    /**
     * All three part builders reuse this buffer and clear it first, so each result must become a
     * String before the next builder is called.
     */
    private val buffer = StringBuffer(512)
    /**
     * Maps each file_key path to the bytes to send, encrypted or raw; a path listed twice in data
     * is sent only once, and an empty map after preparation means nothing is uploaded.
     */
    private val fileContents = HashMap<String, ByteArray?>()


    /**
     * Reposts this same Runnable after DELAY and spends one retry; with none left it does nothing,
     * so callers check retryCount() to choose the failure path instead.
     */
    private fun scheduleRetry() {
        if (retryCount() > 0) {
            setRetryCount(retryCount() - 1)
            handler.postDelayed(this, DELAY)
        }

    }

    /**
     * Each "data" entry names a local file in "file_key". The checksum and encryption fields are
     * put into that entry in place, so result.jsonParams() changes here. That is why this must run
     * before the INTCode header and the json part are built.
     */
    private fun prepareFiles() {
        val dataArray = result.jsonParams().getJSONArray("data")
        dataArray?.run {
            for (ind in 0 until length()) {
                // Each entry has its own try, so a bad entry or a missing file_key is logged and
                // skipped while the other entries still load.
                try {
                    val it = getJSONObject(ind)
                    val key = it.getString("file_key")
                    val file = File(key)
                    if (file.isFile) {
                        if (result.needEncrypt()) {
                            // If encryption yields null, the file is left out and its entry gets
                            // no fields.
                            encryptFile(file)?.let { encryptionResult ->
                                val INT_Code =
                                    ChecksumUtil.compute(("${encryptionResult.data()?.size}&$key").toByteArray())
                                // The checksum covers "<encrypted size>&<path>"; for 1024
                                // encrypted bytes at /a/b.log it is computed over "1024&/a/b.log".
                                it.put("INT_Code", INT_Code.toString())
                                it.put("iv", encryptionResult.iv())
                                it.put("key", KeyEncoder.encodeKey(encryptionResult.key()))
                                it.put("format", "1")
                                it.put("Check-Code", encryptionResult.checkCode())
                                encryptionResult.data()?.let { data -> fileContents[key] = data }

                            }
                        } else {
                            // Without encryption, the on-disk length takes the place of the
                            // encrypted size in the checksummed string.
                            it.put("INT_Code", ChecksumUtil.compute("${file.length()}&$key".toByteArray()).toString())
                            CommonUtils.FileIo.readBytes(key)?.let { bytes -> fileContents[key] = bytes }
                        }
                    }
                } catch (e: Exception) {
                    Logger.w(TAG, "get file_key from data failed,,")
                }

            }
        }
    }

    /**
     * Reads the whole file into memory before encrypting it; any exception is logged and returns
     * null, which makes prepareFiles skip the file.
     */
    private fun encryptFile(file: File): EncryptionResult? {
        try {
            return CommonUtils.FileIo.readBytes(file.absolutePath)?.let { SMUtils.encryptData(it, false) }
        } catch (e: Exception) {
            Logger.w(TAG, "json upload encrypt fail, don't upload!")
        }
        return null
    }

    /**
     * The file's path serves as both the form field name and the filename of its part.
     */
    private fun buildFilePartHeader(filename: String): String {
        buffer.delete(0, buffer.length)
        buffer.append("--").append(BOUNDARY).append("\r\n")
            .append("Content-Disposition: form-data; name=\"$filename\"; filename=\"")
            .append(filename).append("\"").append("\r\n")
            .append("Content-Type: application/octet-stream").append("\r\n\r\n")
        return buffer.toString()
    }

    /**
     * Serialises the JSON at call time, so the part includes the fields that prepareFiles added.
     */
    private fun buildJsonPart(): String {
        buffer.delete(0, buffer.length)
        buffer.append("--").append(BOUNDARY).append("\r\n")
            .append("Content-Disposition: form-data; name=\"json_str\"\r\n\r\n")
            .append(result.jsonParams().toString())
            .append("\r\n")
        return buffer.toString()
    }

    private fun buildBoundary(): String {
        buffer.delete(0, buffer.length)
        buffer.append("--").append(BOUNDARY).append("\r\n")
        return buffer.toString()
    }


    override fun run() {
        // 纯qapm类型且没有token时，需要额外查询配置确认是否允许上报
        if (SDKConfig.PURE_QAPM && TextUtils.isEmpty(BaseInfo.token) && !ReportProxy.instance().isReportAllowed(BaseInfo.userMeta.appId, true)) {return}
        var plugin = 0
        try {
            // Without meta.plugin the report is dropped, and no callback is made.
            plugin = this.result.jsonParams().getJSONObject("meta").getInt("plugin")
        } catch (e: Exception) {
            Logger.w(TAG, "get plugin from meta may be fail, this report will be lose, ${e.message}")
            return
        }
        try {
            // A failure here is only logged; any files collected before it are still sent.
            prepareFiles()
        } catch (e: Exception) {
            Logger.e(TAG, "prepare upload file failed, may be this report will lose, plugin = [$plugin]")
        }

        if (fileContents.isEmpty()) {
            callback?.onFailure(601, "not found file", result.extra)
            return
        }

        val headers = HashMap<String, String>(3)
        headers["Content-Type"] = "multipart/form-data;boundary=$BOUNDARY"
        headers["Authorize"] = BaseInfo.token
        // The INTCode header is a checksum over the JSON after prepareFiles changed it.
        val s = result.jsonParams().toString()
        val INT_Code =
            ChecksumUtil.compute(s.toByteArray())
        headers["INTCode"] = INT_Code.toString()
        Logger.i(TAG, "[qapm_report] file url: $url jsonObj: ${result.jsonParams()}")

        // A null connection ends the run without a callback.
        val connection = openConnection(headers, url) ?: return
        try {
            DataOutputStream(connection.outputStream).use { ds ->
                ds.write(buildJsonPart().toByteArray())
                fileContents.forEach { (filename, fc) ->
                    ds.write(buildFilePartHeader(filename).toByteArray())
                    ds.write(fc!!)
                    ds.write("\r\n".toByteArray())
                }
                ds.write(buildBoundary().toByteArray())
            }

            val content = BufferedInputStream(connection.inputStream).use {
                CommonUtils.FileIo.readStream(it, 8 * 1024)
            }
            Logger.i(TAG, "[qapm_report]$content")
            // The response body is saved whatever the outcome.
            this.saveReport(plugin, content, true)

            if (isReportSuccess(content, true)) {
                Logger.i(TAG, "[plugin::$plugin] report success")
                callback?.onSuccess(200, result.extra)
                // Only paths that made it into fileContents are deleted.
                deleteFiles()
            } else {
                Logger.i(TAG, "[plugin::$plugin] report failed")
                // 确认失败才保存起来
                if (retryCount() > 0) {
                    scheduleRetry()
                } else {
                    saveFailure(plugin, connection.responseCode, content, result.statusCode)
                    callback?.onFailure(700, content, result.extra)
                }
            }
        } catch (e: FileNotFoundException) {
            Logger.i(TAG, "[plugin::$plugin] report failed")
            Logger.e(TAG, "$e: $fileContents not found")
            // Retried like a rejected response, but when retries are used up it reports 601
            // without saving a failure record.
            if (retryCount() > 0) {
                scheduleRetry()
            } else {
                callback?.onFailure(601, "FileNotFoundError", result.extra)
            }
        } catch (e: Exception) {
            Logger.i(TAG, "[plugin::$plugin] report failed, $e")
            Logger.print(TAG, e)
            // Other exceptions report 700 at once, with no retry and no saved failure.
            callback?.onFailure(700, e.message, 0)

        } catch (e: Throwable) {
            Logger.i(TAG, "[plugin::$plugin] report failed, $e")
            // Throwables that are not Exceptions also zero the retry count, so no later retry can
            // be scheduled.
            setRetryCount(0)
            Logger.print(TAG, e)
            callback?.onFailure(700, e.message, 0)

        } finally {
            try {
                // Runs on every path once a connection exists, and a failure here is only logged.
                connection.disconnect()
            } catch (e: Exception) {
                Logger.print(TAG, "fail to disconnect, ignore", e)
            }
        }
    }

    /**
     * Removes each local file that was read for this upload; it is called only after a successful
     * report.
     */
    private fun deleteFiles() {
        fileContents.forEach { entry ->
            File(entry.key).delete()
        }
    }
}
