// Stand-in for com.igexin.sdk.message.GTMessage (Getui push SDK, not served): fields every push message carries.
package com.igexin.sdk.message;

public class GTMessage {
    private final String appid;
    private final String pkgName;
    private final String clientId;

    public GTMessage(String appid, String pkgName, String clientId) {
        this.appid = appid;
        this.pkgName = pkgName;
        this.clientId = clientId;
    }

    public String getAppid() { return appid; }

    public String getPkgName() { return pkgName; }

    public String getClientId() { return clientId; }
}
