package com.dravobex.guizhu.bean;

/**
 * @description h5到APP
 */
public class BrH5Bean {

    /**
     * event
     */
    public String event;
    /**
     * target
     */
    public String target;

}
