/*
 * Carries a single public gid string and has no behaviour of its own.
 */
package com.dravobex.guizhu.bean;

/**
 * @description H5初始化传参
 */
public class BrInitBean {

    public String gid;


}
