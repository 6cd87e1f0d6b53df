// Stand-in for com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult (Tencent face verification SDK, not served).
package com.tencent.cloud.huiyansdkface.facelight.api.result;

public class WbFaceVerifyResult {
    private final boolean success;
    private final String sign;
    private final String liveRate;
    private final String similarity;
    private final WbFaceError error;
    private final RiskInfo riskInfo;

    public WbFaceVerifyResult(boolean success, String sign, String liveRate, String similarity, WbFaceError error,
                              RiskInfo riskInfo) {
        this.success = success;
        this.sign = sign;
        this.liveRate = liveRate;
        this.similarity = similarity;
        this.error = error;
        this.riskInfo = riskInfo;
    }

    public boolean isSuccess() { return success; }

    public String getSign() { return sign; }

    public String getLiveRate() { return liveRate; }

    public String getSimilarity() { return similarity; }

    public WbFaceError getError() { return error; }

    public RiskInfo getRiskInfo() { return riskInfo; }
}
