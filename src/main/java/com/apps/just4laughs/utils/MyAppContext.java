package com.apps.just4laughs.utils;

import android.content.Context;

/**
 * Process-wide holder of the Context registered last: the Application at start-up, then each
 * activity that registers itself in onCreate. It is never cleared, so it can still point at a
 * finished activity. A null Context is stored as given.
 */
public class MyAppContext {

    private static final String TAG = "MyAppContext::";
    private static Context instance = null;

    public static void setInstance(String tag, Context context) {
        // The tag only names the caller in the debug log.
        DebugLogManager.getInstance().logsForDebugging(TAG, "setInstance() from " + tag);
        instance = context;
    }

    public static Context getInstance() {
        return instance;
    }
}
