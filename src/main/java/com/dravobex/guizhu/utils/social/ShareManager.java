/*
 * Creates one SocialPlatform per PlatformType lazily and keeps it in platforms. Before each
 * authorize or share call it runs init with the application context and that type's PlatformConfig
 * entry, then forwards the call. getPlatform returns the same stored object without running init.
 */
package com.dravobex.guizhu.utils.social;

import android.app.Activity;
import android.content.Context;

import com.dravobex.guizhu.utils.social.auth.AuthListener;
import com.dravobex.guizhu.utils.social.callback.ShareCallback;
import com.dravobex.guizhu.utils.social.listener.ShareListener;
import com.dravobex.guizhu.wxapi.SocialPlatform;

import java.util.EnumMap;
import java.util.Map;

/**
 * One instance per process keeps one platform object per type, so the WeChat callback activity
 * reaches the same object that sent the request and still holds its listener.
 */
public class ShareManager {

    private static ShareManager instance;

    private final Context context;
    private final Map<PlatformType, SocialPlatform> platforms = new EnumMap<>(PlatformType.class);

    private ShareManager(Context context) {
        // Only the application context is kept, so the process-wide instance does not hold on to
        // an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The context from the first call is the one kept; contexts passed in later calls are ignored.
     */
    public static synchronized ShareManager getInstance(Context context) {
        if (instance == null) {
            instance = new ShareManager(context);
        }
        return instance;
    }

    /**
     * Synchronized so that two threads asking for the same type get one shared object, not two.
     */
    public synchronized SocialPlatform getPlatform(PlatformType type) {
        SocialPlatform platform = platforms.get(type);
        if (platform == null) {
            platform = new SocialPlatform(type);
            platforms.put(type, platform);
        }
        return platform;
    }

    private SocialPlatform readyPlatform(PlatformType type) {
        SocialPlatform platform = getPlatform(type);
        // init runs before every authorize and share call, not only when the object is created.
        platform.init(context, PlatformConfig.getConfig(type));
        return platform;
    }

    public void authorize(PlatformType type, AuthListener listener) {
        readyPlatform(type).authorize(listener);
    }

    public void share(Activity activity, PlatformType type, ShareCallback content, ShareListener listener) {
        readyPlatform(type).share(activity, content, listener);
    }
}
