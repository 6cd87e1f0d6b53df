/*
 * Sends a JSON object as a UTF-8 POST body and turns the HTTP outcome into callback codes. run
 * opens the connection with the inherited openConnection and hands it to sendPayload. If that call
 * neither finishes nor runs out of memory, the finally block hands the connection to
 * reportFailedResponse, and it always disconnects. In short, 200 with an accepted body calls
 * onSuccess, 503 and 504 report 800, other codes report 700, and out of memory reports 600.
 */
package com.tencent.qapmsdk.base.reporter.athena

import com.tencent.qapmsdk.base.reporter.upload.ReportTask
import com.tencent.qapmsdk.common.network.HttpClient
import com.tencent.qapmsdk.common.logger.Logger
import com.tencent.qapmsdk.common.util.CommonUtils
import org.json.JSONObject
import java.io.BufferedInputStream
import java.io.DataOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import java.util.HashMap

/**
 * 将JSON数据上报到Athena，并通过回调通知结果
 */
class AthenaJsonUploadTask(
    private val url: URL,
    private val jsonObject: JSONObject,
    private val callback: HttpClient.ResponseCallback?
) : ReportTask(), Runnable {

    companion object {
        private const val TAG = "QAPM_base_AthenaJsonUploadRunnable"
    }

    override fun run() {

        val header = HashMap<String, String>()
        header["Content-Type"] = "application/json"
        header["Accept"] = "application/json"

        Logger.i(TAG, "[athena_report] json url: $url jsonObj: $jsonObject")

        // A null connection ends the task with no callback.
        val urlConnection = openConnection(header, url) ?: return

        // 发送完成或已按内存不足处理时，不再检查响应
        var handled = false
        try {
            sendPayload(urlConnection)
            // This is reached only after sendPayload returns, so an exception thrown while writing
            // or reading leaves handled false and the response code is probed again in finally.
            handled = true
        } catch (e: OutOfMemoryError) {
            handled = true
            try {
                // The code 600 marks out of memory, and the nested catches keep a throwing
                // callback or logger from escaping run.
                callback?.onFailure(600, "OutOfMemoryError", 0)
                Logger.exception(TAG, "$e: " + "param is $jsonObject} \n", e)
            } catch (e1: Exception) {
                Logger.exception(TAG, "$e1: " + "param is $jsonObject \n", e1)
            } catch (e1: OutOfMemoryError) {
                Logger.exception(TAG, "$e1: " + "param is $jsonObject \n", e1)
            }
        } catch (e: Exception) {
            Logger.exception(TAG, "$e: " + "param is $jsonObject \n", e)
        } catch (e: Throwable) {
            Logger.exception(TAG, "$e: " + "param is $jsonObject \n", e)
        } finally {
            if (!handled) {
                reportFailedResponse(urlConnection)
            }
            // Disconnect runs on every path, including after the out-of-memory branch.
            disconnect(urlConnection)
        }
    }

    private fun sendPayload(http: HttpURLConnection) {

        DataOutputStream(http.outputStream).use {
            // The whole body is built in memory at once, which is where an OutOfMemoryError can
            // arise.
            val param = jsonObject.toString().toByteArray(Charset.forName("utf-8"))
            it.write(param)
            it.flush()
        }

        //获取响应的输入流对象
        // An error answer carries its body on the error stream; the codes reportFailedResponse handles keep it.
        val stream = if (http.responseCode >= 400 && http.responseCode !in arrayOf(500, 503, 504)) http.errorStream else http.inputStream
        // A null stream yields an empty result instead of failing.
        val result = if (stream == null) "" else BufferedInputStream(stream).use { bis ->
            CommonUtils.FileIo.readStream(bis, 8192)
        }

        Logger.i(TAG, result)

        // 获取响应返回200
        when (http.responseCode) {
            HttpURLConnection.HTTP_OK -> {
                //解析服务端返回数据
                 val isSuccess = isReportSuccess(result, false)
                // A 200 whose body isReportSuccess rejects gets no callback at all.
                if (isSuccess) {
                    callback?.onSuccess(200, 0)
                }
            }
            HttpURLConnection.HTTP_INTERNAL_ERROR -> {
                val server = http.getHeaderField("server")
                // For example, a 500 with server "nginx" reports 800, while a 500 with no server
                // header gets no callback here.
                if (server != null && server != "AthenaEntrance") {
                    // Athena不工作了
                    callback?.onFailure(800, result, 0)
                }
            }
            HttpURLConnection.HTTP_UNAVAILABLE, HttpURLConnection.HTTP_GATEWAY_TIMEOUT -> {
                //服务异常
                callback?.onFailure(800, result, 0)
            }
            else -> {
                // For example, 404 or 302 ends up here with code 700 and the response text.
                callback?.onFailure(700, result, 0)
            }
        }
    }

    /**
     * It reads only the response code, so on a connection that never got a response that read
     * throws and the catch reports 800 with an empty message.
     */
    private fun reportFailedResponse(urlConnection: HttpURLConnection) {
        try {
            when (urlConnection.responseCode) {
                HttpURLConnection.HTTP_INTERNAL_ERROR -> {
                    //检查athena header
                    val server = urlConnection.getHeaderField("server")
                    // Unlike sendPayload, this treats a missing server header on a 500 as a
                    // failure.
                    if (server == null || server != "AthenaEntrance") {
                        callback?.onFailure(800, "", 0)
                    }
                }
                HttpURLConnection.HTTP_UNAVAILABLE, HttpURLConnection.HTTP_GATEWAY_TIMEOUT -> {
                    callback?.onFailure(800, "", 0)
                }
            }
        } catch (e: Exception) {
            Logger.exception(TAG, "fail to get response, save data now \n", e)
            callback?.onFailure(800, "", 0)
        }
    }

    private fun disconnect(urlConnection: HttpURLConnection) {
        try {
            urlConnection.disconnect()
        } catch (e: Exception) {
            // Errors on disconnect are logged and swallowed so that run completes normally.
            Logger.exception(TAG, "fail to disconnect, ignore", e)
        }
    }

}
