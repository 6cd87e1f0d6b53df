/*
 * Wraps a response code string and reports success only when the code equals "200".
 */
package com.dravobex.guizhu.bean;

public class TrackResponseBean {


    /**
     * code : 200 表示成功
     */

    public String code;


    public boolean isTrackRequestSuccess() {
        return "200".equals(code);
    }
}
