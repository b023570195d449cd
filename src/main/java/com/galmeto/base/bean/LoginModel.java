package com.galmeto.base.bean;

/**
 * The session that a login returns.
 */
public class LoginModel {
    private int uid;
    private String token;
    /** the IM signature of the session */
    private String usersig;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsersig() {
        return usersig;
    }
}
