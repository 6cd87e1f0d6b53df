package com.dravobex.guizhu.utils.social;

import java.util.EnumMap;
import java.util.Map;

/**
 * Holds the app id each platform registers with. Both WeChat targets share the one WeChat app id
 * given to init.
 */
public class PlatformConfig {

    public static class Platform {
        public final PlatformType type;
        public String appId = "";

        Platform(PlatformType type) {
            this.type = type;
        }
    }

    private static final Map<PlatformType, Platform> CONFIGS = new EnumMap<>(PlatformType.class);

    static {
        for (PlatformType type : PlatformType.values()) {
            CONFIGS.put(type, new Platform(type));
        }
    }

    public static void init(String weixinAppId) {
        CONFIGS.get(PlatformType.WEIXIN).appId = weixinAppId;
        CONFIGS.get(PlatformType.WEIXIN_CIRCLE).appId = weixinAppId;
    }

    public static Platform getConfig(PlatformType type) {
        return CONFIGS.get(type);
    }
}
