package com.dravobex.guizhu.utils.social.listener;

import com.dravobex.guizhu.utils.social.PlatformType;

/** Progress of a share: onStart when the request is sent, onResult with the outcome message, onCancel. */
public interface ShareListener {
    void onStart(PlatformType type);

    void onResult(PlatformType type, String message);

    void onCancel(PlatformType type);
}
