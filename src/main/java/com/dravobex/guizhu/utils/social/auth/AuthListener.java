package com.dravobex.guizhu.utils.social.auth;

import com.dravobex.guizhu.utils.social.PlatformType;

import java.util.Map;

/** Result of a platform authorization request; onComplete carries the returned "code". */
public interface AuthListener {
    void onComplete(PlatformType platformType, Map<String, String> data);

    void onError(PlatformType platformType, String err);

    void onCancel(PlatformType platformType);
}
