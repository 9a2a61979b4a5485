package com.apps.just4laughs.models;

/**
 * The SIP account to register: user id, password and server. MyLinphoneManager reads the fields
 * directly.
 */
public class UserCallProfile {

    public String userId;

    public String password;

    /**
     * Null until setSipServer is called; reading its ipAddress or port before that throws
     * NullPointerException.
     */
    public SipServer sipServer;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSipServer(SipServer sipServer) {
        this.sipServer = sipServer;
    }
}
