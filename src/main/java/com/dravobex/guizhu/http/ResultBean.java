package com.dravobex.guizhu.http;

/**
 * The envelope of every server answer. "200" is success (the code the presenters compare with);
 * ResultCallback sets "-1" (unparsable body) and "-2" (network failure) itself.
 */
public class ResultBean<T> {
    /** The token is missing, invalid or expired: the user must log in again. */
    public static final String CODE_RE_LOGIN = "401";
    /** The account was logged in on another device: data is a SingleLoginBean. */
    public static final String CODE_LOGIN_HINT = "402";

    public String code;
    public String msg;
    public String message;
    public T data;

    public boolean isFailure() {
        return !"200".equals(code);
    }

    public boolean shouldReLogin() {
        return CODE_RE_LOGIN.equals(code);
    }

    public boolean shouldShowLoginHint() {
        return CODE_LOGIN_HINT.equals(code);
    }

    @Override
    public String toString() {
        return "ResultBean{code='" + code + "', msg='" + msg + "', message='" + message + "', data=" + data + "}";
    }
}
