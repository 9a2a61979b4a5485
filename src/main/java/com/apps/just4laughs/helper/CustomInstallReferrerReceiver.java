/*
 * Broadcast receiver that only logs each intent it receives; it reads nothing from the context or
 * intent and starts no other work.
 */
package com.apps.just4laughs.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.apps.just4laughs.utils.DebugLogManager;

public class CustomInstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        DebugLogManager.getInstance().logsForDebugging("CustomInstallReferrerReceiver::","onReceive()");
    }
}
