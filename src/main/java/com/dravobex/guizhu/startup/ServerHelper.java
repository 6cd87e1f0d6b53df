/*
 * Process-wide singleton that binds comlib's HCServerHelper to ProductionServerConfig. Each
 * overridden method forwards to the inherited serverConfig. The static iv, way and aesKey fields
 * are filled when DefaultServerConfig.configServer runs.
 */
package com.dravobex.guizhu.startup;

import android.content.Context;

import com.dormefen.comlib.net.HCServerHelper;
import com.dravobex.guizhu.startup.config.DefaultServerConfig;
import com.dravobex.guizhu.startup.config.ProductionServerConfig;

import java.util.Map;

public class ServerHelper extends HCServerHelper<DefaultServerConfig> implements DefaultServerConfig {
    public static String iv = "";
    public static String way = "";
    public static String aesKey = "";

    private ServerHelper() {
        super(new ProductionServerConfig());
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static ServerHelper INSTANCE = new ServerHelper();
    }

    //共有的静态方法，返回该类型单例实例
    public static ServerHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void startConfig(Context application) {
        // The default implementation of startConfig does nothing, so this forwards to an empty
        // call.
        serverConfig.startConfig(application);
    }

    @Override
    public Map<String, String> headersFor(String url, String method) {
        return serverConfig.headersFor(url, method);
    }

    @Override
    public Map<String, String> headers(String method) {
        return serverConfig.headers(method);
    }

    @Override
    public String getHeader() {
        return serverConfig.getHeader();
    }
}
