/*
 * Carries what the device login hands back: the user's uid, token, creation time and register
 * flag, readable through getters but with no setters.
 */
package com.quateno.bean.my;

/**
 * The user that the device login hands out.
 */
public class BN_Person {
    private String uid;
    private String token;
    private String createTime;
    private boolean register;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isRegister() {
        return register;
    }
}
