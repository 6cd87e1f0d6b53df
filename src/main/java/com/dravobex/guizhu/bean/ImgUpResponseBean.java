/*
 * Holds a code, a message and a data string, all kept as plain text.
 */
package com.dravobex.guizhu.bean;

public class ImgUpResponseBean {

    public String code;
    public String msg;
    public String data;

}
