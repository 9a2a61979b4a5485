/*
 * Stand-in for org.linphone.core.LinphoneCoreException of the Linphone SIP library, which no
 * registry here serves: the checked exception the core throws for a bad address, an unknown codec
 * or an account it cannot save.
 */
package org.linphone.core;

public class LinphoneCoreException extends Exception {

    public LinphoneCoreException(String message) {
        super(message);
    }
}
