package com.dormefen.comlib.net;

/**
 * Base of the app's server helper: delegates to a server configuration. Every host it hands out
 * goes through {@link #rebase(String)}, so one setting can point the app at another server.
 */
public abstract class HCServerHelper<C extends IServerConfig> implements IServerConfig {

    /** Name of the system property that points all hosts at another server. */
    public static final String SERVER_PROPERTY = "guizhu.server";

    protected C serverConfig;

    protected HCServerHelper(C serverConfig) {
        this.serverConfig = serverConfig;
    }

    /** The setting: system property "guizhu.server" (e.g. "http://127.0.0.1:8080/"). When set, the scheme and host of
     *  url are replaced by it and the path kept; an empty url becomes the setting itself. Unset: url as given. */
    public static String rebase(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        if (url == null || url.isEmpty()) {
            return server;
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        int pathStart = url.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int i = url.indexOf(c, schemeEnd + 3);
            if (i >= 0 && i < pathStart) {
                pathStart = i;
            }
        }
        String base = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        String rest = url.substring(pathStart);
        return base + (rest.isEmpty() || rest.startsWith("/") ? rest : "/" + rest);
    }

    @Override
    public String serverTag() {
        return serverConfig.serverTag();
    }

    @Override
    public String getHostURL() {
        return rebase(serverConfig.getHostURL());
    }

    @Override
    public String getShopHostURL() {
        return rebase(serverConfig.getShopHostURL());
    }

    @Override
    public String getHostAuthorityURL() {
        return rebase(serverConfig.getHostAuthorityURL());
    }

    @Override
    public String getHostUoURL() {
        return rebase(serverConfig.getHostUoURL());
    }

    @Override
    public String getHostMapURL() {
        return rebase(serverConfig.getHostMapURL());
    }

    @Override
    public boolean encryptAble() {
        return serverConfig.encryptAble();
    }

    @Override
    public String encryptAesKey() {
        return serverConfig.encryptAesKey();
    }

    @Override
    public String encryptIv() {
        return serverConfig.encryptIv();
    }

    @Override
    public String encryptWay() {
        return serverConfig.encryptWay();
    }
}
