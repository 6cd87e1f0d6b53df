package com.dormefen.comlib.net;

import android.content.Context;

import java.util.Map;

/**
 * 服务器配置
 */
public interface IServerConfig {
    /**
     * app服务器tag
     */
    String serverTag();

    /**
     * 默认域名
     */
    String getHostURL();

    /**
     * 商店域名
     */
    String getShopHostURL();

    /**
     * 资质域名
     */
    String getHostAuthorityURL();

    /**
     * UO域名
     */
    String getHostUoURL();
    /**
     * 融易拿域名
     */
    String getHostMapURL();
    /**
     * 默认的header
     */
    String getHeader();

    /**
     * 其它服务器的header
     */
    Map<String, String> headers(String serverTag);

    /**
     * 是否加密
     */
    boolean encryptAble();

    /**
     * 加密的key
     */
    String encryptAesKey();

    /**
     * 加密的iv
     */
    String encryptIv();

    /**
     * 加密方式
     */
    String encryptWay();

    /**
     * 配置
     */
    void startConfig(Context context);

    /**
     * 再一次配置服务器地址
     */
    void configServer();
}
