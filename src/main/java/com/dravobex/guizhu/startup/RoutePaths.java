package com.dravobex.guizhu.startup;

import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.PathReplaceService;

import java.util.HashMap;
import java.util.Map;

/**
 * The screens are navigated to by short names ("webView", "login", "MAIN", ...) and by the H5 bridge's
 * "hzg/..." names; ARouter wants "/group/name", so this maps each name to its screen's route.
 */
@Route(path = "/app/RoutePaths")
public class RoutePaths implements PathReplaceService {
    private static final Map<String, String> PATHS = new HashMap<>();

    static {
        PATHS.put("webView", "/app/WebViewActivity");
        PATHS.put("login", "/app/LoginActivityNew");
        PATHS.put("MAIN", "/app/MainActivity");
        PATHS.put("HideMallMain", "/app/HideMallMainActivity");
        PATHS.put("HIRON", "/app/HironMainActivity");
        PATHS.put("message", "/app/MessageActivity");
        PATHS.put("hzg/rentorder", "/app/LeaseOrderActivity");
        PATHS.put("hzg/stageorder", "/app/StagingOrderActivity");
    }

    @Override
    public String forString(String path) {
        String route = PATHS.get(path);
        return route != null ? route : path;
    }

    @Override
    public Uri forUri(Uri uri) {
        return uri;
    }

    @Override
    public void init(Context context) {
    }
}
