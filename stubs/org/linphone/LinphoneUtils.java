/*
 * Stand-in for org.linphone.LinphoneUtils of the Linphone SIP library: helpers over a core's calls.
 */
package org.linphone;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

import java.util.List;

public final class LinphoneUtils {

    private LinphoneUtils() {
    }

    /**
     * Every call of the core that is not yet released, in the order placed.
     */
    public static List<LinphoneCall> getLinphoneCalls(LinphoneCore lc) {
        // The library's getCalls returns an array that this helper wraps in a list; the stub's
        // getCalls already returns a list.
        return lc.getCalls();
    }
}
