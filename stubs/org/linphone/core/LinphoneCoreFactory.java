/*
 * Stand-in for org.linphone.core.LinphoneCoreFactory of the Linphone SIP library: the singleton
 * that parses SIP addresses of the form sip:user@host[:port][;params].
 */
package org.linphone.core;

public class LinphoneCoreFactory {
    private static LinphoneCoreFactory instance;

    public static synchronized LinphoneCoreFactory instance() {
        if (instance == null) {
            instance = new LinphoneCoreFactory();
        }
        return instance;
    }

    private LinphoneCoreFactory() {
    }

    /**
     * Accepts "sip:" or "sips:", a non-empty user part, a host of letters, digits, dots and dashes,
     * and an optional decimal port from 1 to 65535; URI parameters after ';' are ignored. Anything
     * else throws.
     */
    public LinphoneAddress createLinphoneAddress(String uri) throws LinphoneCoreException {
        if (uri == null) {
            throw new LinphoneCoreException("Bad address: null");
        }
        String rest = uri.trim();
        String lower = rest.toLowerCase();
        if (lower.startsWith("sip:")) {
            rest = rest.substring(4);
        } else if (lower.startsWith("sips:")) {
            rest = rest.substring(5);
        } else {
            throw new LinphoneCoreException("Bad address: " + uri);
        }
        int params = rest.indexOf(';');
        if (params >= 0) {
            rest = rest.substring(0, params);
        }
        int at = rest.lastIndexOf('@');
        // This stub needs a user part before '@'. The library also parses a SIP URI with no user
        // part, such as sip:host.
        if (at <= 0) {
            throw new LinphoneCoreException("Bad address: " + uri);
        }
        String user = rest.substring(0, at);
        String hostPort = rest.substring(at + 1);
        String host = hostPort;
        int port = 0;
        int colon = hostPort.indexOf(':');
        if (colon >= 0) {
            host = hostPort.substring(0, colon);
            String portText = hostPort.substring(colon + 1);
            if (!portText.matches("[0-9]{1,5}")) {
                throw new LinphoneCoreException("Bad port in address: " + uri);
            }
            port = Integer.parseInt(portText);
            if (port < 1 || port > 65535) {
                throw new LinphoneCoreException("Bad port in address: " + uri);
            }
        }
        if (host.isEmpty() || !host.matches("[A-Za-z0-9.\\-]+") || user.matches(".*[\\s<>@].*")) {
            throw new LinphoneCoreException("Bad address: " + uri);
        }
        return new LinphoneAddress(user, host, port);
    }
}
