/*
 * Turns the string flag showInvite into a boolean: only "1" means true.
 */
package com.dravobex.guizhu.bean;

public class PayeeShowStatus {

    /**
     * 邀请按钮是否展示：
     * 1-展示
     */
    public String showInvite;

    public boolean show() {
        return "1".equals(showInvite);
    }

}
