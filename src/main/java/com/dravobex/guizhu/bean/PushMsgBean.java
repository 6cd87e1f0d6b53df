/*
 * Carries a type, a device code and two jump fields, all as strings.
 */
package com.dravobex.guizhu.bean;

public class PushMsgBean {

    public String type;

    public String deviceCode;
    public String jumpNative;
    public String jumpUrl;
}
