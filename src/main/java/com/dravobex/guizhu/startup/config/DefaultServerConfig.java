/*
 * Supplies default server behaviour. configServer copies the config's encryption values into
 * ServerHelper's static fields. Header methods build an Authorization entry from the stored user
 * token.
 */
package com.dravobex.guizhu.startup.config;

import android.content.Context;

import com.dormefen.comlib.net.IServerConfig;
import com.dravobex.guizhu.startup.ServerHelper;
import com.dravobex.guizhu.utils.UserPrefs;

import java.util.IdentityHashMap;
import java.util.Map;

import org.json.JSONObject;

public interface DefaultServerConfig extends IServerConfig {

    @Override
    default void configServer() {
        ServerHelper.iv = encryptIv();
        ServerHelper.aesKey = encryptAesKey();
        ServerHelper.way = encryptWay();
    }

    @Override
    default Map<String, String> headers(String url) {
        // IdentityHashMap compares keys by reference, which makes no difference for this
        // single-entry map.
        Map<String, String> headers = new IdentityHashMap<>();
        headers.put("Authorization", UserPrefs.getToken());
        return headers;
    }

    @Override
    default String getHeader() {
        Map<String, String> headers = new IdentityHashMap<>();
        headers.put("Authorization", UserPrefs.getToken());
        // Serializes the map as a JSON object, for example {"Authorization":"abc"} when the token
        // is abc.
        return new JSONObject(headers).toString();
    }

    @Override
    default void startConfig(Context application) {

    }

    default Map<String, String> headersFor(String url, String method) {
        // The method argument is ignored; only the url is passed on to headers.
        return headers(url);
    }
}
