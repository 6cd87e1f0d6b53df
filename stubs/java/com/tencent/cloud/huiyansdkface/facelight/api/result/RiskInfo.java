// Stand-in for the risk info of a face verification result (Tencent face verification SDK, not served).
package com.tencent.cloud.huiyansdkface.facelight.api.result;

public class RiskInfo {
    private final String deviceInfoLevel;

    public RiskInfo(String deviceInfoLevel) {
        this.deviceInfoLevel = deviceInfoLevel;
    }

    @Override
    public String toString() {
        return "RiskInfo{deviceInfoLevel='" + deviceInfoLevel + "'}";
    }
}
