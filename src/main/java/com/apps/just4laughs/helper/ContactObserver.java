/*
 * Watches provider changes and, on each one, only records in shared preferences that contacts need
 * refreshing; ContactManager.readContacts later clears that flag.
 */
package com.apps.just4laughs.helper;

import android.database.ContentObserver;
import android.net.Uri;

import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.MyAppContext;

public class ContactObserver extends ContentObserver {
    private static final String TAG = "ContactObserver::";

    public ContactObserver() {
        // A null Handler means onChange is not posted to any looper, so it runs on whatever thread
        // delivers the notification.
        super(null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        DebugLogManager.getInstance().logsForError(TAG,"onChange : ");
        if (MyAppContext.getInstance() != null) {
            if (ContactManager.getInstance() != null) {
                DebugLogManager.getInstance().logsForError(TAG,"setting refresh needed = true");
                AppSharedPrefs.getInstance().setIsContactRefreshRequired(true);
            }
        }
    }

    @Override
    public boolean deliverSelfNotifications() {
        return true;
    }
}
