/*
 * Lazily creates one shared logger; the debug and error methods discard their messages, and only
 * logsForRelease writes to Logcat at debug level.
 */
package com.apps.just4laughs.utils;

import android.util.Log;

public class DebugLogManager {

    private static DebugLogManager instance = null;


    public static DebugLogManager getInstance() {
        if (instance == null) {
            instance = new DebugLogManager();
        }
        return  instance;
    }

    public void logsForDebugging(String TAG, String logMsg) {
    }

    public void logsForError(String TAG, String logMsg) {
    }

    public void logsForRelease(String TAG, String logMsg) {
        Log.d(TAG, logMsg);
    }



}
