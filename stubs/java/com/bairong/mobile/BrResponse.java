// Stand-in for com.bairong.mobile.BrResponse (Bairong device SDK, not served): a result code (0 = ok) and JSON data.
package com.bairong.mobile;

public class BrResponse {
    private final int code;
    private final String data;

    public BrResponse(int code, String data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
