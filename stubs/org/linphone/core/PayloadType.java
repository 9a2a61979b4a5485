/*
 * Stand-in for org.linphone.core.PayloadType of the Linphone SIP library: one audio codec the core
 * offers, named by its MIME subtype and clock rate.
 */
package org.linphone.core;

public class PayloadType {
    private final String mime;
    private final int rate;

    PayloadType(String mime, int rate) {
        this.mime = mime;
        this.rate = rate;
    }

    public String getMime() {
        return mime;
    }

    public int getRate() {
        return rate;
    }

    @Override
    public String toString() {
        return mime + "/" + rate;
    }
}
