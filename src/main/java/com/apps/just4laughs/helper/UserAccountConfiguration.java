/*
 * Builds the user's SIP identity from stored preferences and registers it with the calling layer.
 * registerUser derives the user id from the stored calling code and phone number, reads the server
 * address from the app-configuration JSON kept in preferences, and only when both IP and port are
 * present passes a UserCallProfile to MyLinphoneManager.
 */
package com.apps.just4laughs.helper;

import android.content.Context;
import android.util.Log;

import com.apps.just4laughs.linphone.MyLinphoneManager;
import com.apps.just4laughs.models.Appconfigurations;
import com.apps.just4laughs.models.SipServer;
import com.apps.just4laughs.models.UserCallProfile;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;
import com.google.gson.Gson;

public class UserAccountConfiguration {

    private final String TAG = "UserAccountConfiguration::";

    private final Context context;

    public UserAccountConfiguration(Context context) {
        this.context = context;
    }

    public String getUserMsisdnWithcountryCodeWithoutPlus() {
        String msisdn;
        // The calling code stored in preferences wins; only when it is empty is the device country
        // code used, e.g. calling code "+44" and number "7700" give "+447700".
        if (!(AppSharedPrefs.getInstance().getCallingCode().equalsIgnoreCase("")))
            msisdn = AppSharedPrefs.getInstance().getCallingCode() + AppSharedPrefs.getInstance().getUserMsisdn();
        else
            msisdn = AppHelper.getInstance().getCountryCode() + AppSharedPrefs.getInstance().getUserMsisdn();

        // Only one leading plus is removed, so "+447700" becomes "447700" while a code stored
        // without a plus is returned unchanged.
        if (msisdn.startsWith("+")) {
            msisdn = msisdn.substring(1);
            DebugLogManager.getInstance().logsForError(TAG, ":" + msisdn);
        }


        return msisdn;
    }

    /*
    Register the SIP user with details from sharedpref
     */
    public void registerUser() {
        String userId = getUserMsisdnWithcountryCodeWithoutPlus();
        Log.i(TAG, "Register user with user ID : " + userId);

        if (userId != null) {
            UserCallProfile userCallProfile = new UserCallProfile();
            Gson gson = new Gson();
            // Gson returns null for a missing or empty stored configuration, which the following
            // check treats the same as an absent address.
            Appconfigurations appConfiguration = gson.fromJson(AppSharedPrefs.getInstance().getAppConfiguration(),
                    Appconfigurations.class);
            SipServer sipServer = new SipServer();

            // When the configuration, IP or port is missing, no registration is attempted and
            // nothing is reported to the caller.
            if (appConfiguration != null && appConfiguration.getCalling_server_ip() != null
                    && appConfiguration.getCalling_server_port() != null) {
                sipServer.setIpAddress(appConfiguration.getCalling_server_ip());
                sipServer.setPort(appConfiguration.getCalling_server_port());

                userCallProfile.setUserId(userId);
                userCallProfile.setPassword("xyzxyz");
                userCallProfile.setSipServer(sipServer);
                MyLinphoneManager.getInstance().registerUser(userCallProfile);
            }
        }
    }

}
