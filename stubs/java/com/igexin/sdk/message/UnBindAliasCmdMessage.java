// Stand-in for com.igexin.sdk.message.UnBindAliasCmdMessage (Getui push SDK, not served): result of a UnBindAlias command (action 10011).
package com.igexin.sdk.message;

public class UnBindAliasCmdMessage extends GTCmdMessage {
    private final String sn;
    private final String code;

    public UnBindAliasCmdMessage(String appid, String pkgName, String clientId, String sn, String code) {
        super(appid, pkgName, clientId, 10011);
        this.sn = sn;
        this.code = code;
    }

    public String getSn() { return sn; }

    public String getCode() { return code; }
}
