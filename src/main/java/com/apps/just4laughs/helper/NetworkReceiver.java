/*
 * Forwards each connectivity-change broadcast to the Linphone calling library, passing the system
 * connectivity service and whether the broadcast reports that no network remains.
 */
package com.apps.just4laughs.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.linphone.LinphoneManager;

/**
 * This broadcast receiver notify the lib when network changes
 */

public class NetworkReceiver extends BroadcastReceiver {

    private final String TAG = "NetworkReceiver :: ";

    @Override
    public void onReceive(Context context, Intent intent) {

        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The extra defaults to false when the broadcast omits it, so a missing value is treated
        // as still connected.
        final Boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

        // Forwarding only happens once the Linphone manager instance exists; a change that arrives
        // earlier is dropped, not queued.
        if (LinphoneManager.isInstanciated()) {
            LinphoneManager.getInstance().connectivityChanged(connectivityManager, noConnectivity);
        }
    }
}
