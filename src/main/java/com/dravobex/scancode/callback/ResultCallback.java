/*
 * Implemented by DecodeHandler to finish the scan screen with an error code and message.
 */
package com.dravobex.scancode.callback;

public interface ResultCallback {

    //识别失败时的回调
    void onResultCode(int code, String msg);
}
