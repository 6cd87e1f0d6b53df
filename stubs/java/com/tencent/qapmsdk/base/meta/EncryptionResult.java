// Stand-in for the QAPM monitoring SDK's encrypted report holder (base.meta.EncryptionResult).
package com.tencent.qapmsdk.base.meta;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public final class EncryptionResult {
    private final byte[] data;
    private final String key, iv, checkCode;

    /**
     * @param data      the encrypted bytes
     * @param key       the AES key, Base64
     * @param iv        the AES IV, hex
     * @param checkCode MD5 of data, hex
     */
    public EncryptionResult(byte[] data, String key, String iv, String checkCode) {
        this.data = data;
        this.key = key;
        this.iv = iv;
        this.checkCode = checkCode;
    }

    public byte[] data() { return data; }
    public String key() { return key; }
    public String iv() { return iv; }
    public String checkCode() { return checkCode; }

    /** All four fields as JSON (data in Base64), so a failed upload can be saved and sent again. */
    @Override
    public String toString() {
        try {
            return new JSONObject().put("key", key).put("iv", iv).put("check_code", checkCode)
                    .put("data", data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP)).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
