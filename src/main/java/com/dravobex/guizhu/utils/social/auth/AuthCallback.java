package com.dravobex.guizhu.utils.social.auth;

import java.util.Map;

/** Receives the outcome of a WeChat authorization: "authResult" 1 with the user data, or 0 with "failMessage". */
public interface AuthCallback {
    void onAuthorization(Map<String, Object> data);
}
