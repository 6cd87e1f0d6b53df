/*
 * Carries four strings, gid, app, phone and target, which the only constructor sets together; the
 * fields stay public and can be changed later.
 */
package com.dravobex.guizhu.bean;

public class BrH5CallbackBean {

    public BrH5CallbackBean(String gid, String app, String phone, String target) {
        this.gid = gid;
        this.app = app;
        this.phone = phone;
        this.target = target;
    }

    /**
     * gid
     */
    public String gid;
    /**
     * app
     */
    public String app;
    /**
     * phone
     */
    public String phone;
    /**
     * target
     */
    public String target;
}
