/*
 * Carries two counts as strings, unreadCount and untaskCount, with no logic.
 */
package com.dravobex.guizhu.bean;

public class HomeMsgCountBean {

    public String unreadCount;
    public String untaskCount;

}
