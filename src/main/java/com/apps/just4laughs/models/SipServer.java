package com.apps.just4laughs.models;

/**
 * Address of the SIP server; MyLinphoneManager reads the fields directly, and the port is parsed
 * as a number there.
 */
public class SipServer {

    public String ipAddress;

    /**
     * Text, yet it must hold digits only for the parse in MyLinphoneManager to succeed.
     */
    public String port;

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setPort(String port) {
        this.port = port;
    }
}
