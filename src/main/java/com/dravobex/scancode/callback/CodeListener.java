/*
 * Receives a successful scan result string from DecodeHandler on the main thread.
 */
package com.dravobex.scancode.callback;

public interface CodeListener {

    void callCodeListener(String callback);

}
