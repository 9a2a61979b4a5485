/*
 * Checks Android runtime permissions one at a time through a lazily created shared instance, using
 * an index into a fixed list of manifest permission names. verifySingleRuntimePermission returns
 * true if the indexed permission is already granted. Otherwise it records the permission as
 * remaining, asks the caller's activity to request it, and returns false. The answer then arrives
 * at that activity's onRequestPermissionsResult, not at this helper. Static arrays hold the
 * permission names, a separate list of key strings and a two-entry contacts subset.
 */
package com.apps.just4laughs.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class RuntimePermissionsHelper extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    public static String[] mArraySinglePermission;
    private static RuntimePermissionsHelper mInstance = null;
    public static final int MY_PERMISSIONS_REQUEST_FOR_MULTIPLE = 1000;
    public static final int MY_PERMISSIONS_REQUEST_FOR_READ_CONTACT = 0;
    public static final int MY_PERMISSIONS_REQUEST_FOR_READ_MIC = 1;
    public static final int MY_PERMISSIONS_REQUEST_FOR_VIBRATE = 2;
    public static final int MY_PERMISSIONS_REQUEST_FOR_BLUETOOTH = 3;
    public static final int MY_PERMISSIONS_REQUEST_FOR_WAKE_LOCK = 4;
    public static final int MY_PERMISSIONS_REQUEST_FOR_READ_PHONE_STATE = 5;
    public static final int MY_PERMISSIONS_REQUEST_FOR_DISABLE_KEY_GAURD = 6;
    public static final int MY_PERMISSIONS_REQUEST_FOR_READ_EXTERNAL_STORAGE = 7;
    public static final int MY_PERMISSIONS_REQUEST_FOR_WRITE_EXTERNAL_STORAGE = 8;
    public static final int MY_PERMISSIONS_REQUEST_FOR_WRITE_CONTACT = 9;
    public static final int MY_PERMISSIONS_REQUEST_FOR_CALL_PHONE = 10;
    public static final int MY_PERMISSIONS_REQUEST_FOR_RECORD_AUDIO = 11;

    public static String[] mPermissionKeys = {"readContact",
            "recordAudio",
            "vibrate",
            "bluetooth",
            "wakeLock", "readPhoneState", "disableKeyguard", "readexternalstorage", "writeexternalstorage","writecontacts","callphone","recordCallAudio"};



    /**
     * Each check that finds a permission missing appends it here. Nothing in this class removes
     * entries, so repeated checks of the same permission add duplicates.
     */
    List<String> mListPermissionsRemaining = new ArrayList<>();
    private final String TAG = "RuntimePermissionsHelper:";

    private RuntimePermissionsHelper(){
    }

     /**
      * The instance is created on the first call, and later calls return the same object and its
      * remaining-permissions list.
      */
     public static RuntimePermissionsHelper getInstance() {
        if (mInstance == null) {
            mInstance = new RuntimePermissionsHelper();
        }
        return mInstance;
    }

    /**
     * permissionCounter must be from 0 to 9, the ten entries of STR_ARRAY_ALL_NEEDED_PERMISSIONS.
     * Any other value throws ArrayIndexOutOfBoundsException.
     */
    public Boolean verifySingleRuntimePermission(final Activity inputContext,
                                          int permissionCounter) {
        if (ActivityCompat.checkSelfPermission(inputContext, STR_ARRAY_ALL_NEEDED_PERMISSIONS[permissionCounter]) != PackageManager.PERMISSION_GRANTED) {
            mListPermissionsRemaining.add(STR_ARRAY_ALL_NEEDED_PERMISSIONS[permissionCounter]);
            // The static field gets a fresh one-element array on each request, so it always holds
            // only the most recently requested name.
            mArraySinglePermission = new String[1];
            mArraySinglePermission[0] = STR_ARRAY_ALL_NEEDED_PERMISSIONS[permissionCounter];
            // The index itself is the request code, so asking with 1 requests RECORD_AUDIO and the
            // activity's result callback receives request code 1. A false return means the request
            // has only been started.
            ActivityCompat.requestPermissions(inputContext, mArraySinglePermission, permissionCounter);
            return false;

        } else {
            Log.d(TAG, "Permission is granted for " + STR_ARRAY_ALL_NEEDED_PERMISSIONS[permissionCounter]);
            return true;

        }
    }


    public static String[] STR_ARRAY_ALL_NEEDED_PERMISSIONS = {Manifest.permission.READ_CONTACTS,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.VIBRATE, Manifest.permission.WAKE_LOCK, Manifest.permission.READ_PHONE_STATE, Manifest.permission.DISABLE_KEYGUARD, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE};

    public static String[] STR_ARRAY_CONTACTS_NEEDED_PERMISSIONS = {Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS};

}
