package com.common.android.library_common.http.bean;

/**
 * The envelope of every answer of the app's servers:
 * {"code": 0, "msg": "text", "data": payload}.
 * code 0 (SUCCESS) means success and data is the payload; any other code is an error whose msg is
 * shown to the user. Two codes are about the login token sent in the "token" header:
 * TOKEN_INVALIDE (10001) the token is not (or no longer) valid, so the app logs in again;
 * TOKEN_LESS (10002) the request needs a login and came without one.
 */
public class HttpResult<T> {
    public static final int SUCCESS = 0;
    public static final int TOKEN_INVALIDE = 10001;
    public static final int TOKEN_LESS = 10002;

    public int code;
    public String msg;
    public T data;
}
