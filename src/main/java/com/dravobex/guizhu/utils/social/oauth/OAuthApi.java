/*
 * Both public calls build a GET URL under BASE_URL with HttpUrl, which encodes each query value,
 * and share get, which runs the call asynchronously on OkHttp. get parses the JSON body, turns an
 * error field into a failure or copies every top-level field into a map, closes the response, and
 * posts one callback to the main thread through MAIN. The client and the handler are statics
 * shared by all calls.
 */
package com.dravobex.guizhu.utils.social.oauth;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * WeChat OAuth web API: exchanges an auth code for an access token and reads the user's profile.
 * Callbacks arrive on the main thread.
 */
public class OAuthApi {

    public interface OAuthCallback {
        void onSuccess(Map<String, Object> data);

        void onFailure(String info);
    }

    private static final String BASE_URL = "https://api.weixin.qq.com/sns/";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * grant_type is fixed to authorization_code. Every top-level field of the answer is passed to
     * onSuccess in the map.
     */
    public static void getAccessToken(String appId, String secret, String code, OAuthCallback callback) {
        HttpUrl url = HttpUrl.get(BASE_URL + "oauth2/access_token").newBuilder()
                .addQueryParameter("appid", appId)
                .addQueryParameter("secret", secret)
                .addQueryParameter("code", code)
                .addQueryParameter("grant_type", "authorization_code")
                .build();
        get(url, callback);
    }

    /**
     * The token and the openid go in as query parameters. The profile fields come back in the
     * success map.
     */
    public static void getUserInfo(String openId, String accessToken, OAuthCallback callback) {
        HttpUrl url = HttpUrl.get(BASE_URL + "userinfo").newBuilder()
                .addQueryParameter("access_token", accessToken)
                .addQueryParameter("openid", openId)
                .build();
        get(url, callback);
    }

    /** JSON arrays become lists and JSON null becomes null, so the map serialises plainly. */
    private static Object plain(Object value) throws JSONException {
        // Converts nested values recursively: ["a", null] becomes a list holding "a" and null.
        // JSONObject values are not converted and stay as JSONObject.
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(plain(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    private static void get(HttpUrl url, OAuthCallback callback) {
        CLIENT.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure onFailure gets the exception message, or "null" when it has
                // none, always on the main thread.
                MAIN.post(() -> callback.onFailure(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String failure;
                Map<String, Object> data = new HashMap<>();
                try {
                    // A missing body is parsed as empty text, which fails to parse and is reported
                    // through the catch as a failure.
                    JSONObject json = new JSONObject(response.body() == null ? "" : response.body().string());
                    // The API answers errors with HTTP 200 and an errcode field.
                    if (json.optInt("errcode", 0) != 0) {
                        failure = json.optString("errmsg");
                    } else {
                        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            data.put(key, plain(json.get(key)));
                        }
                        // A null failure is what marks success when the result is posted.
                        failure = null;
                    }
                } catch (Exception e) {
                    failure = String.valueOf(e.getMessage());
                } finally {
                    // The response is closed on every path, including parse errors.
                    response.close();
                }
                // failure is assigned on several paths, so the lambda cannot capture it; it is
                // copied into the final local info first.
                String info = failure;
                MAIN.post(() -> {
                    if (info == null) {
                        callback.onSuccess(data);
                    } else {
                        callback.onFailure(info);
                    }
                });
            }
        });
    }
}
