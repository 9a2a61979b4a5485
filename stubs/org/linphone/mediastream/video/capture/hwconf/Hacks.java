/*
 * Stand-in for org.linphone.mediastream.video.capture.hwconf.Hacks of the Linphone media library:
 * device checks for audio quirks.
 */
package org.linphone.mediastream.video.capture.hwconf;

import android.os.Build;

public final class Hacks {

    private Hacks() {
    }

    /**
     * True on the first Samsung Galaxy S (model GT-I9000), whose audio must be switched into
     * ringtone mode by hand while ringing.
     */
    public static boolean needGalaxySAudioHack() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER) && Build.MODEL != null
                && Build.MODEL.startsWith("GT-I9000");
    }
}
