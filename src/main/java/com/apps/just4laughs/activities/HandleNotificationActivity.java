/*
 * Routes a tapped notification to the right screen and then closes itself. With intent extras,
 * notificationClickAction reads "senderType" and, for chat notifications, either just finishes or
 * opens RechargeActivity or SplashActivity depending on which activity MyAppContext and
 * HomeActivity report. Without extras it only logs the intent's action and data URI.
 */
package com.apps.just4laughs.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.just4laughs.R;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.MyAppContext;

public class HandleNotificationActivity extends AppCompatActivity {
    private final String TAG = "NotificationActivity";
    DebugLogManager logManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handle_notification);
        logManager = DebugLogManager.getInstance();
        logManager.logsForDebugging(TAG, "initialize Activity");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            notificationClickAction(extras);
        } else {
            try {
                Intent intent = getIntent();
                String appLinkAction = intent.getAction();
                Uri paeseUrl = intent.getData();
                // A missing data URI makes toString throw, which the catch absorbs; in either case
                // the activity stays open.
                logManager.logsForError(TAG, "paese Url - " + paeseUrl.toString() + "   - appLinkAction -    " + appLinkAction);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void notificationClickAction(Bundle extras) {
        Intent intent = null;
        // Defaults to an empty string so the contains check below works when the key is absent.
        String notificationType = extras.getString("senderType", "");
        logManager.logsForDebugging(TAG, " notificationType = " + notificationType);
        // Any senderType without "chat" does nothing, leaving this activity open.
        if (notificationType.contains("chat")) {
            String jabberId = extras.getString("jabberId", "");

            logManager.logsForDebugging(TAG, "notificationType " + notificationType + " jabberId " + jabberId);
            // Already on RechargeActivity, so closing this one returns the user there.
            if (MyAppContext.getInstance() instanceof RechargeActivity) {
                finish();
            } else if (MyAppContext.getInstance() instanceof HomeActivity) {
                intent = new Intent(HandleNotificationActivity.this, RechargeActivity.class);
                intent.putExtra("isFromNotification", true);
                startActivity(intent);
                finish();
            } else if (HomeActivity.getInstance() != null) {
                intent = new Intent(HandleNotificationActivity.this, RechargeActivity.class);
                intent.putExtra("isFromNotification", true);
                startActivity(intent);
                finish();
            } else {
                // No home screen exists, so the app starts from SplashActivity with the
                // notification flag.
                intent = new Intent(HandleNotificationActivity.this, SplashActivity.class);
                intent.putExtra("isFromNotification", true);
                startActivity(intent);
                finish();
            }
        }
    }
}
