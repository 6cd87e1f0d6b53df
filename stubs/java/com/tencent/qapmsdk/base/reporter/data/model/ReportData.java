// Stand-in for the QAPM monitoring SDK's report record (base.reporter.data.model.ReportData).
package com.tencent.qapmsdk.base.reporter.data.model;

import com.tencent.qapmsdk.base.meta.EncryptionResult;

import org.json.JSONObject;

public class ReportData {
    private final int reportType;
    private final String tag;
    private boolean needRetry;
    private final long id;
    private final long count;
    private final JSONObject params;
    private final boolean needEncrypt;
    private boolean hasFile;
    private final String uin;
    /** Set only for a report that was encrypted earlier and saved; none here, so null. */
    private EncryptionResult encryptResult;
    /** Upload state of the report (0 = not sent yet). */
    private int statusCode;
    /** Value handed back to the upload callback as its size argument. */
    private int extra;

    /**
     * @param reportType  kind of report (0 = plugin data)
     * @param tag         short description
     * @param needRetry   whether the dispatcher retries a failed upload
     * @param id          record id
     * @param count       number of records in it
     * @param params      the report body (meta and data)
     * @param needEncrypt whether the body and files are encrypted before upload
     * @param hasFile     whether data entries name files to upload (file_key)
     * @param uin         the user id
     */
    public ReportData(int reportType, String tag, boolean needRetry, long id, long count, JSONObject params,
                      boolean needEncrypt, boolean hasFile, String uin) {
        this.reportType = reportType;
        this.tag = tag;
        this.needRetry = needRetry;
        this.id = id;
        this.count = count;
        this.params = params;
        this.needEncrypt = needEncrypt;
        this.hasFile = hasFile;
        this.uin = uin;
    }

    public void setNeedRetry(boolean needRetry) { this.needRetry = needRetry; }
    public void setHasFile(boolean hasFile) { this.hasFile = hasFile; }
    public boolean needEncrypt() { return needEncrypt; }
    public JSONObject jsonParams() { return params; }
    public EncryptionResult encryptResult() { return encryptResult; }
    public int getStatusCode() { return statusCode; }
    public int getExtra() { return extra; }
}
