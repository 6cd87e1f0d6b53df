// Stand-in for com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener (Tencent face verification SDK, not served).
package com.tencent.cloud.huiyansdkface.facelight.api.listeners;

import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;

public interface WbCloudFaceVerifyResultListener {
    void onFinish(WbFaceVerifyResult result);
}
