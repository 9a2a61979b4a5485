/*
 * Stand-in for org.linphone.core.LinphoneAddress of the Linphone SIP library: a parsed SIP address
 * (user, domain, port, display name). LinphoneCoreFactory.createLinphoneAddress builds it.
 */
package org.linphone.core;

public class LinphoneAddress {

    public enum TransportType {
        LinphoneTransportUdp,
        LinphoneTransportTcp,
        LinphoneTransportTls
    }

    private String userName;
    private String domain;
    private int port;
    private String displayName;

    LinphoneAddress(String userName, String domain, int port) {
        this.userName = userName;
        this.domain = domain;
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * 0 when the address names no port.
     */
    public int getPort() {
        return port;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String toString() {
        // Leaves out the display name, which the library's string form of an address includes.
        return "sip:" + userName + "@" + domain + (port > 0 ? ":" + port : "");
    }
}
