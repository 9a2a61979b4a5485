/*
 * Stand-in for org.linphone.core.LinphoneProxyConfig of the Linphone SIP library: one saved SIP
 * account (identity, proxy, transport) and whether it registers. No SIP server is contacted: a
 * config whose register flag is on counts as registered once its edit is done.
 */
package org.linphone.core;

public class LinphoneProxyConfig {
    private final String identity;
    private final String proxy;
    private final LinphoneAddress.TransportType transport;
    private boolean registerEnabled;
    private boolean registered;
    private boolean editing;

    public LinphoneProxyConfig(String identity, String proxy, LinphoneAddress.TransportType transport) {
        this.identity = identity;
        this.proxy = proxy;
        this.transport = transport;
    }

    public LinphoneProxyConfig edit() {
        editing = true;
        return this;
    }

    public LinphoneProxyConfig enableRegister(boolean enable) {
        registerEnabled = enable;
        return this;
    }

    /**
     * Applies the edit: the account is registered exactly when its register flag is on.
     */
    public void done() {
        editing = false;
        registered = registerEnabled;
    }

    public String getIdentity() {
        return identity;
    }

    public String getProxy() {
        return proxy;
    }

    public LinphoneAddress.TransportType getTransport() {
        return transport;
    }

    public boolean isRegisterEnabled() {
        return registerEnabled;
    }

    public boolean isRegistered() {
        return registered && !editing;
    }
}
