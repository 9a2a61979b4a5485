/*
 * Responds to network-change broadcasts by starting the SIP library once the device is online and
 * the Linphone service is not yet ready; offline changes are only logged.
 */
package com.apps.just4laughs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.apps.just4laughs.linphone.MyLinphoneManager;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.MyAppContext;

public class NetworkChangeReceiver extends BroadcastReceiver {
    private final String TAG = "NetworkChangeReceiver :: ";

    @Override
    public void onReceive(Context context, Intent intent) {

        DebugLogManager.getInstance().logsForDebugging(TAG, "onReceive() NetworkChanged");

        try {

            if (AppHelper.getInstance().isInternetOn()) {

                DebugLogManager.getInstance().logsForDebugging(TAG, "Online Connect Intenet ");

                if (!MyLinphoneManager.getInstance().isServiceReady()) {

                    DebugLogManager.getInstance().logsForDebugging(TAG,
                            "Linphone Service is ready");

                    // The library is started with the context held by MyAppContext, not the
                    // broadcast's own context.
                    MyLinphoneManager.getInstance().initializeSipLibrary(MyAppContext.getInstance());

                } else {
                    DebugLogManager.getInstance().logsForDebugging(TAG,
                            "Linphone Service is already ready");
                }

            } else {
                DebugLogManager.getInstance().logsForDebugging(TAG, "Connectivity Failure !!! ");
            }
        } catch ( NullPointerException e ) {
            // A NullPointerException from any of the singleton calls is printed and swallowed, so
            // onReceive returns normally; other exceptions are not caught.
            e.printStackTrace();
        }
    }
}
