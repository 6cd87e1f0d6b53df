// Stand-in for com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus (Tencent face verification SDK, not served).
package com.tencent.cloud.huiyansdkface.facelight.process;

public class FaceVerifyStatus {
    /** Liveness check modes. */
    public enum Mode { NUM, ACT, REFLECTION, GRADE }
}
