// Stand-in for com.igexin.sdk.message.GTCmdMessage (Getui push SDK, not served): the result of a command; action tells the subclass.
package com.igexin.sdk.message;

public class GTCmdMessage extends GTMessage {
    private final int action;

    public GTCmdMessage(String appid, String pkgName, String clientId, int action) {
        super(appid, pkgName, clientId);
        this.action = action;
    }

    public int getAction() { return action; }
}
