/*
 * Production values: encryption is off, the IV, key and mode strings are empty, the main host is
 * empty and the other hosts are fixed.
 */
package com.dravobex.guizhu.startup.config;

public class ProductionServerConfig implements DefaultServerConfig {
    @Override
    public boolean encryptAble() {
        return false;
    }

    @Override
    public String encryptIv() {
        return "";
    }

    @Override
    public String encryptAesKey() {
        return "";
    }

    @Override
    public String encryptWay() {
        return "";
    }

    @Override
    public String getHostURL() {
        return "";
    }

    @Override
    public String getShopHostURL() {
        // Base hosts end with a slash so relative paths can be appended directly.
        return "https://mall.service.example/";
    }

    @Override
    public String getHostAuthorityURL() {
        return "https://authority.service.example/";
    }

    @Override
    public String getHostUoURL() {
        return "https://uo-wp.service.example/api/";
    }

    @Override
    public String getHostMapURL() {
        // Unlike the base hosts, this returns a full endpoint path rather than a prefix.
        return "https://customer.service.example/ben-api/api/uniter/v1/url/request";
    }

    @Override
    public String serverTag() {
        return "product";
    }
}
