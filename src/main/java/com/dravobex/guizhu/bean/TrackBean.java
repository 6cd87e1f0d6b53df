package com.dravobex.guizhu.bean;

public class TrackBean {
    /**
     * common : 公参
     * module : 页面模块
     * subModule : 子模块
     * event : 事件
     * params : 事件携带参数
     */
    public String common;
    public String module;
    public String subModule;
    public String event;
    /**
     * Declared as Object, so any payload type fits; callers must cast it.
     */
    public Object params;


}
