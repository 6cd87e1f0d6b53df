// Stand-in for the QAPM monitoring SDK's upload task base (base.reporter.upload.ReportTask): opens no connection.
package com.tencent.qapmsdk.base.reporter.upload;

import com.tencent.qapmsdk.common.logger.Logger;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public abstract class ReportTask {
    private static final String TAG = "QAPM_base_ReportTask";
    private int retryCount = 3;

    public int retryCount() { return retryCount; }

    public void setRetryCount(int retryCount) { this.retryCount = retryCount; }

    /**
     * Would open a POST connection to url with the headers. There is no network in this build, so no
     * connection is opened and the task ends without a callback: null.
     */
    protected HttpURLConnection openConnection(Map<String, String> headers, URL url) {
        Logger.i(TAG, "no network in this build, not sending to " + url);
        return null;
    }

    /** True when the server's JSON answer has status (or code) 0; anything else, or no JSON, is a rejection. */
    protected boolean isReportSuccess(String response, boolean isFile) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.optInt("status", json.optInt("code", -1)) == 0) return true;
        } catch (Exception ignored) {
        }
        Logger.w(TAG, (isFile ? "file" : "json") + " report rejected: " + response);
        return false;
    }

    /** Records the server's answer for the plugin in the log. */
    protected void saveReport(int plugin, String response, boolean isFile) {
        Logger.i(TAG, "plugin " + plugin + (isFile ? " file" : " json") + " report answered: " + response);
    }

    /** Records a failed upload in the log. */
    protected void saveFailure(int plugin, int responseCode, String response, int statusCode) {
        Logger.w(TAG, "plugin " + plugin + " upload failed, http " + responseCode + ", status " + statusCode + ": " + response);
    }
}
