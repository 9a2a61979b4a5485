/*
 * Stand-in for org.linphone.PhoneStateChangedReceiver of the Linphone SIP library: when a phone
 * (GSM) call rings, is answered or is dialled, the current SIP call is put on hold.
 */
package org.linphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

public class PhoneStateChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean phoneBusy;
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            phoneBusy = true;
        } else {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            phoneBusy = TelephonyManager.EXTRA_STATE_RINGING.equals(state)
                    || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state);
        }
        LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (phoneBusy && lc != null) {
            LinphoneCall call = lc.getCurrentCall();
            if (call != null) {
                lc.pauseCall(call);
            }
        }
    }
}
