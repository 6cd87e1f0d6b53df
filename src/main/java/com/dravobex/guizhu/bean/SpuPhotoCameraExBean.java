/*
 * Pairs a resource id with a boolean status; the constructor sets both.
 */
package com.dravobex.guizhu.bean;

public class SpuPhotoCameraExBean {

    public int resId;
    public boolean status;

    public SpuPhotoCameraExBean(int resId, boolean status) {
        this.resId = resId;
        this.status = status;
    }
}
