/*
 * Posts one batch of tracking data and reports whether the server accepted it. upload blocks the
 * calling thread, because it calls execute on the shared OkHttp client. The base URL depends on
 * the build flags and is passed through HCServerHelper.rebase. appKey, time and sign are sent in
 * the query string. A non-200 status, an empty body, a failed parse or any thrown error all return
 * false.
 */
package com.dravobex.guizhu.utils.track.internal

import com.dormefen.comlib.net.HCServerHelper
import com.dormefen.okhttputils.OkHttpUtils
import com.google.gson.Gson
import com.dravobex.guizhu.ReleaseFlags
import com.dravobex.guizhu.bean.TrackResponseBean
import okhttp3.Request
import okhttp3.RequestBody

object TrackUploader {

    fun upload(appKey: String, time: String, signValue: String, body: RequestBody): Boolean {
        try {
            val okHttpClient = OkHttpUtils.getInstance().okHttpClient
            val baseUrl: String = HCServerHelper.rebase(if (ReleaseFlags.isReleaseBuild() || ReleaseFlags.isDebugBuild()) {
                "https://tracking.example/"
            } else {
                "https://test-tracking.example/"
            })

            // Example: appKey k, time t and sign s give
            // "<base>tracking/batch/upload?appKey=k&time=t&sign=s".
            val realUrl = baseUrl + "tracking/batch/upload" + "?appKey=" + appKey + "&time=" + time + "&sign=" + signValue
            val request = Request.Builder()
                .url(realUrl)
                .post(body)
                .build()
            val call = okHttpClient.newCall(request)
            val response = call.execute()
            // Only exactly 200 counts as a reply; any other code closes the response and falls
            // through to false.
            if (response.code() == 200) {
                val string = response.body()?.string()
                if (!string.isNullOrEmpty()) {
                    // The parsed bean's isTrackRequestSuccess decides the result, and a null bean
                    // gives false.
                    return Gson().fromJson(string, TrackResponseBean::class.java)?.isTrackRequestSuccess
                        ?: false
                }
            } else {
                response.close()
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return false
    }
}
