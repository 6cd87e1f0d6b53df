package com.dravobex.guizhu.utils.social;

/** The share/auth targets: a WeChat chat and the WeChat moments timeline. */
public enum PlatformType {
    WEIXIN,
    WEIXIN_CIRCLE
}
