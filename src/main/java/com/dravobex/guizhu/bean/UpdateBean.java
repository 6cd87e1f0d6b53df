/*
 * Holds the number, content, type and download path of an update, and implements Serializable.
 */
package com.dravobex.guizhu.bean;

import java.io.Serializable;

public class UpdateBean implements Serializable {

    /**
     * 版本号
     */
    public String versionNumber;
    /**
     * 升级内容
     */
    public String upgradeContend;

    /**
     * 升级类型
     */
    public int upgradeType;

    /**
     * 下载路径
     */
    public String downloadPath;

    @Override
    public String toString() {
        // Builds a readable summary of all four fields; null strings appear as the text null.
        return "UpdateBean{" +
                "versionNumber='" + versionNumber + '\'' +
                ", upgradeType=" + upgradeType +
                ", upgradeContend='" + upgradeContend + '\'' +
                ", downloadPath='" + downloadPath + '\'' +
                '}';
    }
}
