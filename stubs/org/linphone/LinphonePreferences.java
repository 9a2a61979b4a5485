/*
 * Stand-in for org.linphone.LinphonePreferences of the Linphone SIP library: the settings the app
 * sets (debug, random port) and the SIP accounts, which AccountBuilder saves into the running core
 * as a proxy config plus credentials.
 */
package org.linphone;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneProxyConfig;

public class LinphonePreferences {
    private static LinphonePreferences instance;
    private boolean debugEnabled;
    private boolean randomPort;

    public static synchronized LinphonePreferences instance() {
        if (instance == null) {
            instance = new LinphonePreferences();
        }
        return instance;
    }

    private LinphonePreferences() {
    }

    public synchronized void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public synchronized boolean isDebugEnabled() {
        return debugEnabled;
    }

    public synchronized void useRandomPort(boolean enabled) {
        randomPort = enabled;
    }

    public synchronized boolean isUsingRandomPort() {
        return randomPort;
    }

    /**
     * @return the number of accounts saved in the running core, 0 without one
     */
    public int getAccountCount() {
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        return lc != null ? lc.getProxyConfigList().length : 0;
    }

    /**
     * Removes the n-th saved account and its credentials; an index with no account is ignored.
     */
    public void deleteAccount(int n) {
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc == null) {
            return;
        }
        LinphoneProxyConfig[] configs = lc.getProxyConfigList();
        if (n < 0 || n >= configs.length) {
            return;
        }
        LinphoneProxyConfig config = configs[n];
        config.edit();
        config.enableRegister(false);
        config.done();
        try {
            LinphoneAddress identity = LinphoneCoreFactory.instance().createLinphoneAddress(config.getIdentity());
            String domain = identity.getDomain() + (identity.getPort() > 0 ? ":" + identity.getPort() : "");
            lc.removeAuthInfo(identity.getUserName(), domain);
        } catch (LinphoneCoreException e) {
            e.printStackTrace();
        }
        lc.removeProxyConfig(config);
    }

    public static class AccountBuilder {
        private final LinphoneCore lc;
        private String username;
        private String domain;
        private String proxy;
        private String password;
        private LinphoneAddress.TransportType transport = LinphoneAddress.TransportType.LinphoneTransportUdp;

        public AccountBuilder(LinphoneCore lc) {
            this.lc = lc;
        }

        public AccountBuilder setUsername(String username) {
            this.username = username;
            return this;
        }

        /**
         * host or host:port
         */
        public AccountBuilder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        /**
         * null uses the domain as the proxy.
         */
        public AccountBuilder setProxy(String proxy) {
            this.proxy = proxy;
            return this;
        }

        public AccountBuilder setTransport(LinphoneAddress.TransportType transport) {
            this.transport = transport;
            return this;
        }

        public AccountBuilder setPassword(String password) {
            this.password = password;
            return this;
        }

        /**
         * Adds the account to the core as its default proxy config with registration on, and keeps
         * the credentials.
         *
         * @throws LinphoneCoreException when there is no core or sip:username@domain is not a valid
         *                               address
         */
        public void saveNewAccount() throws LinphoneCoreException {
            if (lc == null) {
                throw new LinphoneCoreException("No core to save the account in");
            }
            String identity = "sip:" + username + "@" + domain;
            LinphoneCoreFactory.instance().createLinphoneAddress(identity);
            String proxyUri = proxy != null ? proxy : "sip:" + domain;
            if (transport == LinphoneAddress.TransportType.LinphoneTransportTls) {
                proxyUri = proxyUri + ";transport=tls";
            } else if (transport == LinphoneAddress.TransportType.LinphoneTransportTcp) {
                proxyUri = proxyUri + ";transport=tcp";
            }
            LinphoneProxyConfig config = new LinphoneProxyConfig(identity, proxyUri, transport);
            config.edit();
            config.enableRegister(true);
            config.done();
            lc.addProxyConfig(config);
            lc.addAuthInfo(username, password, domain);
            lc.setDefaultProxyConfig(config);
        }
    }
}
