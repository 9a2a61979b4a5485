/*
 * Reacts to content changes by persisting a flag that a contact refresh is required, without
 * reloading anything itself. The flag is set only when both the app context and contact manager
 * singletons exist.
 */
package observer;

import android.database.ContentObserver;
import android.net.Uri;
import android.util.Log;

import com.apps.just4laughs.helper.ContactManager;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.MyAppContext;

public class MyContactObserver extends ContentObserver {
    private static final String TAG = "MyContactObserver::";

    public MyContactObserver() {
        // A null Handler means onChange runs on whatever thread delivers the notification.
        super(null);
    }

    @Override
    public boolean deliverSelfNotifications() {
        // Changes this app caused itself also mark contacts stale.
        return true;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        Log.e(TAG, "onChange : ");
        if(null != MyAppContext.getInstance()) {
            Log.e(TAG, "onChange : ");
            // Only records the need for a refresh, leaving the actual reload for later.
            if(null != ContactManager.getInstance()) {
                DebugLogManager.getInstance().logsForDebugging(TAG, "setting refresh needed = true");
                AppSharedPrefs.getInstance().setIsContactRefreshRequired(true);
            }
        }
    }
}
