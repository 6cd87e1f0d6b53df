// Stand-in for com.bairong.mobile.utils.CallBack (Bairong device SDK, not served).
package com.bairong.mobile.utils;

import com.bairong.mobile.BrResponse;

public interface CallBack {
    void message(BrResponse response);
}
