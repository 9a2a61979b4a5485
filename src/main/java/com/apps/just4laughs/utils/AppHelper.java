/*
 * Holds app-wide session flags in one lazily created singleton and offers helpers for device and
 * network queries, phone-number formatting, country and language lists parsed from bundled JSON
 * assets, dialogs, sound-file storage, notifications and the pre-call echo test run through the
 * Linphone core. Most helpers take their Context from MyAppContext.getInstance() and keep their
 * state in AppSharedPrefs, so both must be ready before the first call. setCountryCode calls
 * getCountries, which builds the country lookup maps read later by getCountryCodeWithoutPlus.
 * startEcho reads the app configuration JSON from prefs and needs selectedVoice set through
 * setSelectedVoice, because getEchoAddress returns an empty address without it.
 */
package com.apps.just4laughs.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.apps.just4laughs.R;
import com.apps.just4laughs.activities.HomeActivity;
import com.apps.just4laughs.activities.RechargeActivity;
import com.apps.just4laughs.activities.SplashActivity;
import com.apps.just4laughs.fragment.VoiceFragment;
import com.apps.just4laughs.linphone.MyLinphoneManager;
import com.apps.just4laughs.models.Ambiences;
import com.apps.just4laughs.models.Appconfigurations;
import com.apps.just4laughs.models.Country;
import com.apps.just4laughs.models.LanguageCodeModel;
import com.apps.just4laughs.models.Message;
import com.apps.just4laughs.models.PackDesignModel;
import com.apps.just4laughs.models.Voices;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;

import io.branch.referral.Branch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.linphone.LinphoneManager;
import org.linphone.core.LinphoneCore;

public class AppHelper {
    public static final String DOWNLOAD_TYPE_IMAGE = "image";
    public static final String APP_DIR_PATH = "/.just4laughs";
    public static final String SOUND_DIR_PATH = ".just4laughs/Sounds";
    public static final String IMAGE_DIR_PATH = ".just4laughs/Images";
    public static final String DOWNLOAD_TYPE_SOUND = "sound";
    /**
     * Static, so it is shared across the whole process instead of living on the singleton; it
     * defaults to false.
     */
    public static boolean isFreeCreditsDialogShown;
    private final String TAG = "AppHelper::";
    /**
     * The "no action" and "buycredit" buttons in showNotificationAlert reset this to null.
     */
    public Message callMessage;
    /**
     * Each hashmaptoJSON call overwrites this with its latest result. loadJSONFromAsset and
     * getLanguages use local variables of the same name and never touch this field.
     */
    public String json;
    /**
     * Built by getLanguages and keyed by lang_code with whitespace removed. It stays null until
     * getLanguages has read a non-empty asset.
     */
    public HashMap<String, String> getLanguageNamebycode;
    public boolean isRunningCall = false;
    public boolean showDiscountDialog = false;
    public boolean isLanguagePopUpShownOnce = false;
    public boolean isSAuser = true;
    public boolean isClearSelection = false;
    /**
     * The "dismiss" action in showNotificationAlert sets this back to "".
     */
    public String giftMinutesMessage = "";
    public boolean isTestAds = true;
    public boolean updateCredits = false;
    public boolean isCreditDialogClosed = false;
    public boolean isReadingcontact = false;
    public boolean isLanguageChange = false;
    public boolean isTesting = false;
    /**
     * searchandfetchCountryCode returns its own literal instead of reading this field, so changing
     * this value does not change that fallback.
     */
    public String DEFAULT_COUNTY_CALLING_CODE = "+91";
    public static boolean isLoginLater;
    /**
     * getPrimaryMcc and getPrimaryMnc fill these two as side effects. Both stay "" until one of
     * them finds a non-empty network operator.
     */
    public String primarymcc = "";
    public String primarymnc = "";
    /**
     * getUserState and setUserState go through AppSharedPrefs and never read or write this field,
     * so it keeps whatever was assigned to it directly.
     */
    public User_State userState;
    /**
     * getCountries rebuilds both maps. This one maps the asset's "code" value to its dial_code
     * exactly as written. getCountryNamebycode maps the whitespace-free dial code to the country
     * name. For duplicate keys, the later entry wins.
     */
    public HashMap<String, String> getCountryCodeByName;
    public HashMap<String, String> getCountryNamebycode;
    /**
     * Holds the last string produced by getAvailableInternalMemorySize.
     */
    public String availablememory = "";
    /**
     * getEchoAddress reads this voice's short code. While it is null, no echo address is built.
     */
    public Voices selectedVoice;
    public Ambiences selectedbgsound;
    public static boolean fromCallingActivity;
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AppHelper instance = null;
    private String deviceInfo;
    public String previousGoPayUrl = "";
    private String device_lang;
    private Activity currentActivity;
    /**
     * setCountryCode sets these only when no country code is saved yet.
     */
    private String countryIsoCode = "", countryCode = "";
    private ArrayList<Country> mCountryList;
    /**
     * Holds the dialog built by the most recent showNotificationAlert call. Each call replaces it.
     */
    private AlertDialog notificationAlert;
    /**
     * setEcho sets this flag and isEcho reads it.
     */
    private boolean isEcho;

    /**
     * The private constructor makes getInstance the only way to get the object.
     */
    private AppHelper() {
    }

    public static void setFromCallingActivity(boolean fromCallingActivity) {
        AppHelper.fromCallingActivity = fromCallingActivity;
    }

    /**
     * Lazy creation without locking. Callers on different threads racing on the first call could
     * each see a separate object.
     */
    public static AppHelper getInstance() {
        if (null == instance) {
            instance = new AppHelper();
        }
        return instance;
    }

    public String getPreviousGoPayUrl() {
        return previousGoPayUrl;
    }

    /**
     * The value is logged and kept only in memory. It is not persisted.
     */
    public void setPreviousGoPayUrl(String previousGoPayUrl) {
        DebugLogManager.getInstance().logsForDebugging(TAG, "previousGoPayUrl::" + previousGoPayUrl);
        this.previousGoPayUrl = previousGoPayUrl;
    }

    /**
     * Maps the constant name stored in prefs back to the enum. A missing value gives NONE. A
     * stored string that is not a constant name makes valueOf throw IllegalArgumentException.
     */
    public User_State getUserState() {
        String userString = AppSharedPrefs.getInstance().getUserStatus();
        if (null != userString) {
            return User_State.valueOf(userString);
        }
        return User_State.NONE;
    }

    /**
     * The name() call in the log line comes before the store, so a null argument throws
     * NullPointerException and nothing is saved.
     */
    public void setUserState(User_State userState) {
        DebugLogManager.getInstance().logsForDebugging(TAG, "setUserState::" + userState.name());
        AppSharedPrefs.getInstance().setUserStatus(userState.name());
    }

    /***
     * Get Current Application version code
     */

    public String getAppVersionCode() {
        // Returns the package's integer versionCode converted to a String. If the package lookup
        // fails, it returns the literal "Not found" instead of throwing.
        Context context = MyAppContext.getInstance();

        String versionCode = "Not found";
        try {
            versionCode = "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /***
     * Get Current Application version name.
     */
    public String getAppVersionName() {
        Context context = MyAppContext.getInstance();

        // On a failed package lookup the result stays "".
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /***
     * Parse the date from given input.
     */
    public String parseDate(String inputdate) {

        // Changes the order from year-month-day with dashes to day/month/year with slashes. Input
        // that does not match the pattern logs the ParseException and returns null.
        // SimpleDateFormat.parse reads from the start and ignores trailing text.
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "dd/MM/yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.US);

        Date date;
        String outputDate = null;

        try {
            date = inputFormat.parse(inputdate);
            outputDate = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return outputDate;
    }

    /**
     * Reads the whole asset into a buffer sized from available(), using a single read call, and
     * decodes it as UTF-8. A null app context or an IOException gives "".
     */
    public String loadJSONFromAsset(String fileName) {
        String json = "";
        try {
            Context context = MyAppContext.getInstance();
            if (context != null) {
                InputStream is = context.getAssets().open(fileName);
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer, StandardCharsets.UTF_8);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            return json;
        }
        return json;
    }

    /*****
     * get Telephony country Code
     */

    public String getTelephonyCountryCode(Context mContext) {
        // Returns the SIM's ISO country code as TelephonyManager reports it, in lower case, or ""
        // when no context is given.
        if (mContext != null) {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getSimCountryIso();
        } else {
            return "";
        }
    }

    /*****
     * get network country Code
     */
    public String getNetworkCountryCode(Context mContext) {
        // Same as getTelephonyCountryCode, but the ISO code comes from the registered network
        // instead of the SIM.
        if (mContext != null) {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getNetworkCountryIso();
        } else {
            return "";
        }
    }

    /*****
     * check internet connection is on or off.
     */

    public boolean isInternetOn() {
        // The result starts as false and stays false when the app context or the connectivity
        // service is missing.
        boolean ConnectStatus = false;

        Context context = MyAppContext.getInstance();
        if (context != null) {
            ConnectivityManager connec = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
            if (connec != null) {
                // Either the mobile or the wifi network being connected or still connecting counts
                // as online.
                if (((connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) && (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED))
                        || ((connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) && (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING))
                        || ((connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) && (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING))
                        || ((connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) && (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED))) {
                    ConnectStatus = true;
                } else if (((connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) && (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.DISCONNECTED))
                        || ((connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) && (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED))) {
                    ConnectStatus = false;
                }
            }
        }
        return ConnectStatus;
    }


    /**
     * Returns the active network's info, or null when there is none. A null context throws
     * NullPointerException.
     */
    public static NetworkInfo getInfo(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    /**
     * Returns a ConnectivityManager TYPE_ constant for a connected active network, otherwise -1.
     */
    public static int getType(Context context) {
        NetworkInfo info = getInfo(context);
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    /**
     * calculateSignalLevel buckets the RSSI into levels 0 to 4. getNetworkClass counts 3 and above
     * as good wifi. The log call passes the level as the tag argument.
     */
    public int getWifiStrength(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(context.WIFI_SERVICE);

        int strengthLevel = WifiManager.calculateSignalLevel(wm.getConnectionInfo().getRssi(), 5);

        DebugLogManager.getInstance().logsForDebugging("Level is " + strengthLevel, " out of 5");

        return strengthLevel;
    }

    /**
     * The connection type comes from the active NetworkInfo, but the mobile generation comes from
     * TelephonyManager.getNetworkType, which is read first even on wifi. Example: wifi at level 3
     * gives "good_wifi", and level 2 gives "poor_wifi". Without a connected active network the
     * result is "Unknown".
     */
    public String getNetworkClass(Context context) {
        String networkClass = "Unknown";
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = mTelephonyManager.getNetworkType();
        int wifiSignal;
        NetworkInfo networkinfo = getInfo(context);

        if (null != networkinfo && networkinfo.isConnected()) {
            switch (networkinfo.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    wifiSignal = getWifiStrength(context);
                    networkClass = wifiSignal >= 3 ? "good_wifi" : "poor_wifi";
                    break;

                case ConnectivityManager.TYPE_ETHERNET:
                    networkClass = "ethernet";
                    break;

                case ConnectivityManager.TYPE_MOBILE:
                    switch (networkType) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT: // ~ 50-100 kbps
                        case TelephonyManager.NETWORK_TYPE_CDMA: // ~ 14-64 kbps
                        case TelephonyManager.NETWORK_TYPE_EDGE: // ~ 50-100 kbps
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        // iDEN is counted as 2G here, while isConnectionFast treats the same
                        // subtype as fast, so the two methods can disagree about one connection.
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            networkClass = "2G";
                            break;

                        case TelephonyManager.NETWORK_TYPE_EVDO_0: // ~ 400-1000 kbps
                        case TelephonyManager.NETWORK_TYPE_EVDO_A: // ~ 600-1400 kbps
                        case TelephonyManager.NETWORK_TYPE_HSDPA: // ~ 2-14 Mbps
                        case TelephonyManager.NETWORK_TYPE_HSPA: // ~ 700-1700 kbps
                        case TelephonyManager.NETWORK_TYPE_HSUPA: // ~ 1-23 Mbps
                        case TelephonyManager.NETWORK_TYPE_UMTS: // ~ 400-7000 kbps

                        case TelephonyManager.NETWORK_TYPE_EHRPD: // ~ 1-2 Mbps
                        case TelephonyManager.NETWORK_TYPE_HSPAP: // ~ 10-20 Mbps
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            networkClass = "3G";
                            break;

                        // Only LTE maps to "4G". Any mobile type not listed here, including newer
                        // ones, falls through to "Unknown".
                        case TelephonyManager.NETWORK_TYPE_LTE: // ~ 10+ Mbps
                            networkClass = "4G";
                            break;

                        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        default:
                            networkClass = "Unknown";
                    }
                    break;
                default:
                    networkClass = "Unknown";
            }
        }
        return networkClass;
    }

    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED, whatever its
     * type. Unlike isInternetOn, a network that is only connecting does not count.
     */
    public boolean isWorkingInternetPersent() {
        boolean isconnected = false;

        Context conText = MyAppContext.getInstance();
        if (conText != null) {
            ConnectivityManager conMgr = (ConnectivityManager) conText.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMgr != null) {
                NetworkInfo[] netInfo = conMgr.getAllNetworkInfo();
                if (netInfo != null) {
                    for (int i = 0; i < netInfo.length; i++) {
                        if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                            isconnected = true;
                            break;
                        }
                    }
                }
            }
        }
        return isconnected;
    }

    /*****Verifiy Mobile Number and return as per required formate*/

    public String verifiedMobileNumber(String mobileNumber) {
        // Removes each run of the listed punctuation and spaces, including '+', and keeps letters
        // and digits. Example: "+91 (98) 765-4321" becomes "91987654321". A null number throws
        // NullPointerException.
        mobileNumber = mobileNumber.replaceAll("[-\\[\\]^/,'*:.!><~@#$%+=?|\"\\\\()\" ]+", "");
        return mobileNumber;
    }

    /**
     * Get Device id of current device.
     */

    @SuppressLint("HardwareIds")
    public String getDeviceId() {

        // The value read here is logged on every call.
        String android_id = Settings.System.getString(MyAppContext.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        DebugLogManager.getInstance().logsForDebugging("AppHelper", "getDeviceId() - " + android_id);

        return android_id;
    }

    /*****
     * get Current Device Name.
     */

    public String getDeviceName() {
        return Build.MODEL;
    }

    /*****
     * get last characters of given string.
     */

    public String getStringLastChar(String string, int lastIndexSize) {
        // Example: ("abcdef", 3) returns "def". A string shorter than the count throws
        // IllegalArgumentException, and a count of 0 on a non-empty string returns "".
        int word_size = string.length();
        if (word_size == lastIndexSize) {
            return string;
        } else if (word_size > lastIndexSize) {
            return string.substring(string.length() - lastIndexSize);
        } else {
            throw new IllegalArgumentException("word has less than " + lastIndexSize + " characters!");
        }
    }

    /****
     * get Bandwidth speed of current connected network.
     */
    public boolean isHightBandwidthConnection(Context context) {
        // A missing or disconnected active network gives false before the type check runs.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return (activeNetwork != null) && (activeNetwork.isConnected()) && isConnectionFast(activeNetwork.getType(), activeNetwork.getSubtype());
    }

    /**
     * Wifi always counts as fast. For mobile, the subtype decides. Any other type, such as
     * ethernet, counts as slow.
     */
    private boolean isConnectionFast(int type, int subType) {
        if (type == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EHRPD: // API level 11
                case TelephonyManager.NETWORK_TYPE_EVDO_B: // API level 9
                case TelephonyManager.NETWORK_TYPE_HSPAP: // API level 13
                case TelephonyManager.NETWORK_TYPE_IDEN: // API level 8
                case TelephonyManager.NETWORK_TYPE_LTE: // API level 11
                    return true;
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                // Unknown
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                default:
                    return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Hide keyboard.
     */

    public void hideKeyboard(Activity activity) {
        // The activity's name is used as the log tag.
        DebugLogManager.getInstance().logsForDebugging(activity.getLocalClassName(), "Request for hide keyboard");
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // hide the softkeyboard
        inputManager.hideSoftInputFromWindow(activity
                        .getCurrentFocus() == null ? new View(activity).getWindowToken()
                        : activity.getCurrentFocus().getWindowToken(),
                0);
    }

    /**
     * Shows alert with ok button.
     */

    public void showAlertDialog(final Context ctx, String alertMessage) {

        // ctx must be an Activity, or this cast throws ClassCastException. A finishing activity
        // gets no dialog.
        if (!((Activity) ctx).isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setMessage(alertMessage);
            builder.setCancelable(false);
            builder.setPositiveButton(ctx.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            AlertDialog alert11 = builder.create();
            alert11.show();
            // The button is tinted only after show(), because AlertDialog creates its buttons when
            // it is shown.
            alert11.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ctx.getResources().getColor(R.color.colorPrimary));

        }

    }

    /**
     * Shows alert with task to finish current activity.
     */

    public void showAlertDialogWithFinishActivity(final Context ctx, String alertMessage) {
        // Unlike showAlertDialog, this shows the dialog even for a finishing activity. ctx must
        // still be an Activity for the OK handler's cast to work.
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(alertMessage);
        builder.setCancelable(false);
        builder.setPositiveButton(ctx.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                ((Activity) ctx).finish();
                dialog.cancel();
            }
        });

        AlertDialog alert11 = builder.create();
        alert11.show();
        alert11.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ctx.getResources().getColor(R.color.colorPrimary));
    }
    /**
     * Check file is exist in given path or not if yes return file.
     */

    public File isFileExist(String filename, String filepath) {
        // The same path is built and checked twice, once unconditionally and once when external
        // storage is mounted. Only a file at filepath/filename under the app's external files
        // directory (where getSoundFile saves) is ever returned, otherwise null.
        String path = MyAppContext.getInstance().getExternalFilesDir(filepath) + "/" + filename;
        String fname = filename;

        File currentFile = new File(path);
        if (currentFile.exists()) {
            return currentFile;
        }
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String path1 = MyAppContext.getInstance().getExternalFilesDir(filepath) + "/" + fname;
            File currentFile1 = new File(path1);
            if (currentFile1.exists()) {
                return currentFile1;
            }

        }


        return null;
    }

    /**
     * get time in millisecond.
     */

    public long getLocalTimeMilliseconds(long time) {
        // The Date and the formatted string only go to standard output. The return value comes
        // only from the Time arithmetic below.
        Date date = new Date(time);
        System.out.println(date);

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy 'at' hh:mma z");
        sdf.setTimeZone(TimeZone.getDefault());
        String localTime = sdf.format(date);
        System.out.println(localTime);

        Time t = new Time();
        // Adds the default zone's offset at that instant, and toMillis(true) converts the fields
        // back while ignoring the DST flag. Example: with an offset of 19,800,000 ms, an input of
        // 1,000 returns about 19,801,000.
        t.set(time + (TimeZone.getDefault().getOffset(time)));
        return t.toMillis(true);
    }

    /**
     * Get ResourceId from given url.
     */

    public String getResourceId(String url) {
        // Returns the text after the last '/' in the URI path, without query or fragment. Example:
        // "a/b/clip.wav?x=1" gives "clip.wav", and a path ending in '/' gives "".
        URI uri = null;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // A URISyntaxException leaves uri null, so this line then throws NullPointerException.
        String path = uri.getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Delete file from given path.
     */

    public static void deleteFileFromFolder(String filePath) {
        // File.delete removes only a file or an empty directory. Its boolean result is ignored, so
        // a failed delete goes unnoticed apart from the error-level log written beforehand.
        File file = new File(filePath);
        if (file.exists()) {
            Log.e("AppHelper::", "deleteFileFromFolder()" + filePath);
            file.delete();

        }
    }

    /***
     * Get Device language.
     */
    public String getDevice_lang() {
        // Re-reads the default locale's language code on every call and caches it in the field.
        device_lang = Locale.getDefault().getLanguage();
        Log.d("AppHelper", ">>" + device_lang);
        return device_lang;
    }


    /**
     * Builds manufacturer:release:model:buildId, then two colons and the build fingerprint, so the
     * fifth field is always empty. Only the first three values pass through removeAllSpecialChars.
     * The result of the permission check is discarded.
     */
    public String getDeviceInfo() {
        String deviceType = Build.MODEL;

        String deviceVersion = Build.VERSION.RELEASE;

        String deviceManufacturer = Build.MANUFACTURER;

        String deviceSystemBuild = Build.ID;

        ContextCompat.checkSelfPermission(MyAppContext.getInstance(), Manifest.permission.READ_PHONE_STATE);
        String deviceIMEI = Build.FINGERPRINT;

        deviceType = removeAllSpecialChars(deviceType);
        deviceVersion = removeAllSpecialChars(deviceVersion);
        deviceManufacturer = removeAllSpecialChars(deviceManufacturer);


        deviceInfo = deviceManufacturer + ":" + deviceVersion + ":" + deviceType
                + ":" + deviceSystemBuild + ":" + ":" + deviceIMEI;
        Log.e("Device Info", "::::::::" + deviceInfo);
        return deviceInfo;
    }

    /**
     * For each character outside letters and digits, the loop builds a regex from a string
     * resource followed by that character and removes its matches. What gets removed therefore
     * depends on the resource's text. The character is not quoted, so it is read as regex syntax.
     */
    private String removeAllSpecialChars(String deviceInfo) {

        String patternString = "[^a-zA-Z0-9]";
        Pattern pattern = Pattern.compile(patternString);

        Matcher matcher = pattern.matcher(deviceInfo);

        // The matcher walks the original string even though deviceInfo is reassigned, so it visits
        // each special character of the input once.
        while (matcher.find()) {

            String text = matcher.group();

            // delete special character matching
            deviceInfo = deviceInfo.replaceAll(MyAppContext.getInstance().getString(R.string.spacess) + text, "");

        }


        return deviceInfo;
    }


    /**
     * Does the same lookup as getInfo. isConnectedWifi and isConnectedMobile both go through this
     * method.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }


    public static boolean isConnectedWifi(Context context) {
        NetworkInfo info = AppHelper.getNetworkInfo(context);
        return (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI);

    }

    public static boolean isConnectedMobile(Context context) {
        NetworkInfo info = AppHelper.getNetworkInfo(context);
        return (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE);

    }


    /**
     * Returns true only when the active, connected network is mobile. The wifi branch only writes
     * a log line, and every other case returns false.
     */
    public boolean checkMobileData() {
        ConnectivityManager cm = (ConnectivityManager) MyAppContext.getInstance()
                .getSystemService(MyAppContext.getInstance().CONNECTIVITY_SERVICE);
        if (cm != null) {

            if ((isConnectedMobile(MyAppContext.getInstance()))) {
                DebugLogManager.getInstance().logsForDebugging(TAG, "mobile data on");

                return true;
            } else {
                if ((isConnectedWifi(MyAppContext.getInstance()))) {
                    DebugLogManager.getInstance().logsForDebugging(TAG, "mobile data off");

                }
                return false;
            }
        }
        return false;
    }


    /*
     * Getting the MNC of the device
     */
    public String getPrimaryMnc() {
        // The network operator string is the MCC (first three characters) followed by the MNC.
        // Example: "12345" sets primarymcc to "123" and returns "45". An empty operator, as when
        // no network is registered, returns "00" and leaves both fields unchanged.
        TelephonyManager tm = (TelephonyManager) MyAppContext.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = tm.getNetworkOperator();
        if (!TextUtils.isEmpty(networkOperator)) {
            primarymcc = networkOperator.substring(0, 3);
            primarymnc = networkOperator.substring(3);
            DebugLogManager.getInstance().logsForDebugging(TAG, "primary MNC " + primarymnc);
            return primarymnc;
        }
        return "00";
    }

    /*
     * Getting the MCC of the device
     */
    public String getPrimaryMcc() {
        // Same split as getPrimaryMnc, but only primarymcc is updated. It also returns "00" when
        // the operator string is empty.
        TelephonyManager tm = (TelephonyManager) MyAppContext.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = tm.getNetworkOperator();
        if (!TextUtils.isEmpty(networkOperator)) {
            primarymcc = networkOperator.substring(0, 3);
            DebugLogManager.getInstance().logsForDebugging(TAG, "primary MCC " + primarymcc);
            return primarymcc;
        }
        return "00";
    }


    /**
     * Case-insensitive match: "EN" or "HI" give "en" or "hi", and any other saved value, including
     * "", gives "bn". A null preference throws NullPointerException.
     */
    public String getAppLanguageCode() {
        String lang_code = AppSharedPrefs.getInstance().getlanguage();
        if (lang_code.equalsIgnoreCase("en")) {
            lang_code = "en";
        } else if (lang_code.equalsIgnoreCase("hi")) {
            lang_code = "hi";
        } else {
            lang_code = "bn";
        }
        return lang_code;
    }

    /**
     * Always hides the container. The context argument is not read.
     */
    public void validateReferUi(Context mContext, RelativeLayout rl_refer_container) {
        rl_refer_container.setVisibility(View.GONE);
    }

    /**
     * Free space is the available block count times the block size, so available space of
     * 5,368,709,120 bytes is stored and returned as "5,120MB".
     */
    public String getAvailableInternalMemorySize() {

        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        availablememory = formatSize(availableBlocks * blockSize);
        return availablememory;
    }

    /**
     * Uses integer division by 1024 at most twice, so the units stop at MB and any fraction is
     * dropped. Example: 1,536 gives "1KB", and values under 1,024 carry no suffix, as in "999".
     */
    public static String formatSize(long size) {
        String suffix = null;
        if (size >= 1024) {
            suffix = "KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = "MB";
                size /= 1024;
            }
        }
        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));
        // Commas are inserted from the right every three digits. For "1234567" the offsets are 4
        // and then 1, which gives "1,234,567".
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }
        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }

    /**
     *
     * For closing the soft keyboard when any dialog is disapper
     *
     * **/

    public void hideSoftKeyboard(Activity activity) {
        // Gets the input manager from the app context. Unlike hideKeyboard, it does nothing when
        // the activity is null or has no focused view.
        InputMethodManager inputMethodManager =(InputMethodManager) MyAppContext.getInstance().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if(activity!=null && activity.getCurrentFocus()!=null){
        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);}
    }


    /**
     * setUserState stores these names as strings. Renaming a constant makes getUserState throw for
     * a value saved under the old name.
     */
    public enum User_State {
        REGISTERED, GUEST, NONE, SUBSCRIBED
    }


    /*Load the Country Json file into a list and the code/name lookup maps*/

    public ArrayList<Country> getCountries(String fileName) {
        // Each call with a non-empty asset replaces both lookup maps. If any entry lacks a key,
        // getString throws, and the method returns the countries added so far while the maps keep
        // their partial contents.
        ArrayList<Country> list = new ArrayList<>();
        try {
            String json = loadJSONFromAsset(fileName);
            if (null != json && json.length() > 0) {

                getCountryNamebycode = new HashMap<>();
                getCountryCodeByName = new HashMap<>();
                JSONArray m_jArry = new JSONArray(json);

                for (int i = 0; i < m_jArry.length(); i++) {
                    JSONObject jo_inside = m_jArry.getJSONObject(i);
                    Country detail = new Country();

                    String key = "dial_code";
                    AppSharedPrefs.getInstance();
                    String value = jo_inside.getString(key);

                    if (null != value) {
                        // Whitespace is removed from the dial code, so "+12 34" is stored as
                        // "+1234".
                        value = value.replaceAll("\\s+", "");
                    }
                    if (null != value) {
                        value = value.replaceAll("\\s", "");
                    }

                    if (null == value) {
                        value = "";
                    }
                    // This map keeps dial_code exactly as written in the asset, while the name map
                    // below is keyed by the whitespace-free value.
                    getCountryCodeByName.put(jo_inside.getString("code"), jo_inside.getString("dial_code"));
                    getCountryNamebycode.put(value, jo_inside.getString("name"));
                    detail.setCountry_code(value);


                    AppSharedPrefs.getInstance();
                    detail.setCountry_name(jo_inside.getString("name"));
                    AppSharedPrefs.getInstance();
                    String cIsoCode = jo_inside.getString("code");
                    detail.setCountryIsoCode(cIsoCode);
                    list.add(detail);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /*
     * Get Country Code of country from the network.
     */
    public String getDeviceCountryCode() {
        // The network ISO is upper-cased, so "in" becomes "IN". getCountryCodeWithoutPlus uses
        // this value as a key, so the asset's "code" keys must be upper case to match. An
        // unregistered network gives "".
        Context context = MyAppContext.getInstance().getApplicationContext();
        TelephonyManager tm = (TelephonyManager) MyAppContext.getInstance().getSystemService(context.TELEPHONY_SERVICE);

        String countryName = tm.getNetworkCountryIso().toUpperCase();
        DebugLogManager.getInstance().logsForDebugging(TAG, "MyCountryCode countryName -- " + countryName);
        return countryName;

    }

    /**
     * Get country code from country name.
     */

    public String getCountryCodeWithoutPlus() {
        // The saved calling code wins over the map lookup. Example: a saved "+12" returns "12".
        // With nothing saved and no maps built, the result is "". A map miss with nothing saved
        // returns null. A null saved value throws NullPointerException.
        String counCode = "";
        if (null != getCountryCodeByName && getCountryCodeByName.size() > 0) {
            String countcode = getCountryCodeByName.get(getDeviceCountryCode());
            DebugLogManager.getInstance().logsForDebugging(TAG, "MyCountryCode -- " + countcode);
            counCode = countcode;
        }

        /*Saved calling code takes precedence*/
        String devicecountryCode = AppSharedPrefs.getInstance().getCallingCode();
        if (!devicecountryCode.equalsIgnoreCase("")) {
            counCode = devicecountryCode;
        }

        // check if is not the ccode has + char in it , removed , and return ccode without plus.
        if (null != counCode
                && !counCode.isEmpty()) {
            if (counCode.startsWith("+")) {
                counCode = counCode.substring(1);
                DebugLogManager.getInstance().logsForError(TAG, "ccode without plus:" + counCode);
            }
        }
        return counCode;
    }


    public Message getCallMessage() {
        return callMessage;
    }

    public void setCallMessage(Message callMessage) {
        this.callMessage = callMessage;
    }


    public String getGiftMinutesMessage() {
        return giftMinutesMessage;
    }

    public void setGiftMinutesMessage(String giftMinutesMessage) {
        this.giftMinutesMessage = giftMinutesMessage;
    }

    public String getCountryCode() {
        // Reads the calling-code preference, not the country-code preference that setCountryCode
        // checks.
        return AppSharedPrefs.getInstance().getCallingCode();
    }

    /**
     * Play the given emoticon file through the Linphone core.
     */

    public void playEmoticon(String filePath, int codemode) {
        // When LinphoneManager.getLc returns null, this logs and does nothing more.
        DebugLogManager.getInstance().logsForDebugging(TAG, "PlayEmoticon filePath : " + filePath);
        LinphoneCore lc = LinphoneManager.getLc();
        if (lc != null) {
            DebugLogManager.getInstance().logsForDebugging(TAG, "PlayEmoticon success full filePath : " + filePath);

            DebugLogManager.getInstance().logsForDebugging(TAG, "PlayEmoticon- is Demo : " + codemode);
            lc.setem(filePath, codemode);
        }
    }

    /**
     * The guard checks the saved country code, but the result is written to the calling-code
     * preference. While the country code stays empty, every call re-reads the asset and overwrites
     * the calling code.
     */
    public void setCountryCode() {
     /*   get phone contry code from sharing perfrence.*/
        String savedCountryCode = AppSharedPrefs.getInstance().getCountryCode();

        if (savedCountryCode.isEmpty()) {
            mCountryList = getCountries("countries.json");

            // isEmpty runs before the null test, so a null SIM ISO throws NullPointerException.
            // The SIM ISO is queried up to three times here.
            if (!getCountryCodeSimISO().isEmpty() && getCountryCodeSimISO() != null) {
                countryIsoCode = getCountryCodeSimISO();
            } else {
                countryIsoCode = getCountryCodeNetworkISO();
            }
            DebugLogManager.getInstance().logsForDebugging(TAG, "countryIsoCode::" + countryIsoCode);

            // If no country matches, including when the ISO is empty, the literal "+91" is saved.
            countryCode = searchandfetchCountryCode(mCountryList, countryIsoCode);
            DebugLogManager.getInstance().logsForDebugging(TAG, "countryCode::" + countryCode);

            AppSharedPrefs.getInstance().setCallingCode(countryCode);
        }
    }


    /*Get the Country Calling code from Country Iso code*/
    private String searchandfetchCountryCode(ArrayList<Country> countrylist, String code) {
        // Returns the first entry whose ISO code matches, ignoring case, so a lower-case telephony
        // ISO can still match an upper-case asset code.
        for (int i = 0; i < countrylist.size(); i++) {
            if (code.equalsIgnoreCase(countrylist.get(i).getCountryIsoCode())) {
                return countrylist.get(i).getCountry_code();
            }
        }
        AppSharedPrefs.getInstance();
        return "+91";

    }


    /*****
     * Get SIM Country Iso Code .
     */
    public String getCountryCodeSimISO() {

        // Same lookup as getTelephonyCountryCode, but the context comes from MyAppContext.
        Context mContext = MyAppContext.getInstance();
        if (mContext != null) {
            TelephonyManager telephonyManager = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE));
            return telephonyManager.getSimCountryIso();
        } else {
            return "";
        }
    }


    /*****
     * Get network Country Iso Code .
     */
    public String getCountryCodeNetworkISO() {

        // Same as getNetworkCountryCode, but the context comes from MyAppContext.
        Context mContext = MyAppContext.getInstance();
        if (mContext != null) {
            TelephonyManager telephonyManager = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE));
            return telephonyManager.getNetworkCountryIso();
        } else {
            return "";
        }
    }

    public void animateIcon(final View image, Context ctx) {
        // Loads the popin animation and starts it on the view.
        final Animation myAnim = AnimationUtils.loadAnimation(ctx,
                R.anim.popin);

        // Use bounce interpolator with amplitude 0.1 and frequency 5
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.1, 5);
        myAnim.setInterpolator(interpolator);
        image.startAnimation(myAnim);
        // The listener is attached after the animation starts, and all three of its callbacks are
        // empty.
        myAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });

    }

    /**
     * Method to Create User agent
     */
    private String createUserAgent() {
        // Produces a JSON object with user "ANDROID" and ccode set to the saved country code, not
        // the calling code. JSONObject built from a HashMap does not fix the key order.
        HashMap<String, Object> body = new HashMap<String, Object>();

        body.put("user", "ANDROID");
        body.put("ccode", AppSharedPrefs.getInstance().getCountryCode());

        DebugLogManager.getInstance().logsForDebugging("createUserAgent()::", "-" + body);
        return hashmaptoJSON(body);
    }

    /**
     * Start Echo: pre-call test
     */

    public void startEcho() {
        // Order of steps: the config gate, the fragment's echo state, the user agent, speaker off,
        // the address, then setEcho(true), which maxes the call volume, before makeCall. If the
        // address is empty, the fragment state has already changed but no call is placed.
        if (callEchoAllowed()) {
            VoiceFragment.getInstance().changeEchoState(true);

            // Update the User Agent
            String userAgent = AppHelper.getInstance().createUserAgent();
            MyLinphoneManager.getInstance().setUserAgent(userAgent);
            MyLinphoneManager.getInstance().enableSpeaker(false);

            String url = getEchoAddress();
            if (url != null && !url.isEmpty()) {
                setEcho(true);
                MyLinphoneManager.getInstance().makeCall(url);
            }
        }
    }

    public boolean isEcho() {
        return isEcho;
    }

    /**
     * The voice-call volume is raised to its maximum whether echo is switched on or off. Flag 0
     * shows no volume UI.
     */
    public void setEcho(boolean echo) {

        // Sets the voice call stream to the maximum volume possible
        AudioManager audioManager = (AudioManager) MyAppContext.getInstance().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);

        isEcho = echo;
    }

    /**
     * Converts the map through JSONObject and also overwrites the json field with the result.
     */
    public String hashmaptoJSON(HashMap<String, Object> map) {
        JSONObject jsonObject = new JSONObject(map);
        json = jsonObject.toString();
        return json;
    }

    /**
     * Parses the stored configuration on every call. If prefs hold no configuration, Gson returns
     * null and the getter call throws NullPointerException. The test returns true only for a
     * non-empty short code.
     */
    public boolean callEchoAllowed() {
        Appconfigurations appconfigurations = new Gson().
                fromJson(AppSharedPrefs.getInstance().getAppConfiguration(), Appconfigurations.class);
        return appconfigurations.getShort_code() != null && !appconfigurations.getShort_code().isEmpty();
    }

    /**
     * Builds "sip:", then the echo short code, the selected voice's short code and the literal
     * nine-digit suffix, followed by "@", the calling server IP, ":" and the port. With no
     * selected voice it returns "", which startEcho treats as "place no call".
     */
    public String getEchoAddress() {
        Appconfigurations appconfigurations = new Gson().
                fromJson(AppSharedPrefs.getInstance().getAppConfiguration(), Appconfigurations.class);
        String echoAddress = appconfigurations.getEcho_short_code();
        String address = "";
        if (selectedVoice != null) {
            address = "sip:" + echoAddress + selectedVoice.getShort_code() + "999999999" + "@" + appconfigurations.getCalling_server_ip() + ":" + appconfigurations.getCalling_server_port();
        }
        return address;
    }


    public void setSelectedVoice(Voices selectedVoice) {
        this.selectedVoice = selectedVoice;
    }

    public void setSelectedBackgroundSound(Ambiences selectedbgsound) {
        this.selectedbgsound = selectedbgsound;
    }

    /*
     * Remove zero before the destination number if present and add user country code
     */


    public String getFormattedNumberForCall(final String number) {

        // Branches are tried in order after all whitespace is removed. Examples with calling code
        // "12": "00345" gives "345", "0345" gives "12345", "+34-5" gives "345", and "345" gives
        // "12345". A null number returns "".
        String formattedNumber = "";
        if (number != null) {

            formattedNumber = number.replaceAll("\\s+", "");
            if (formattedNumber.startsWith("00")) {
                // Because of startsWith("00"), indexOf always returns 0 here, so this removes
                // exactly the first two characters.
                int index = formattedNumber.indexOf("00");
                formattedNumber = formattedNumber.substring(index + 2);
        } else if (formattedNumber.startsWith("0")) {
            formattedNumber = getUserCountryCode() + formattedNumber.substring(1);
        } else if (formattedNumber.startsWith("+")) {
            formattedNumber = formattedNumber.substring(1);

            // Hyphens and parentheses are removed only when the number contains a hyphen.
            // Otherwise only the leading '+' goes.
            if (formattedNumber.contains("-")) {

                formattedNumber = formattedNumber.replaceAll("[\\s\\-()]", "");
            }

        } else if (AppSharedPrefs.getInstance().getCallingCode().equalsIgnoreCase("1876")) {
            if (formattedNumber.startsWith("1876")) {
                // A full number loses the code before it is prefixed again, so "18765551234"
                // stays code + "5551234"; a shorter one loses only its first character.
                if (formattedNumber.length() >= 11) {
                    formattedNumber = formattedNumber.substring(4);
                } else {
                    formattedNumber = formattedNumber.substring(1);
                }
                formattedNumber = getUserCountryCode() + formattedNumber;
            }
        } else if (AppSharedPrefs.getInstance().getCallingCode().equalsIgnoreCase("876")) {
            if (formattedNumber.startsWith("876")) {
                // Same rule with the three-character code: 11 or more characters drop "876",
                // shorter numbers drop one character, and then the user code is prefixed.
                if (formattedNumber.length() >= 11) {
                    formattedNumber = formattedNumber.substring(3);
                } else {
                    formattedNumber = formattedNumber.substring(1);
                }
                formattedNumber = getUserCountryCode() + formattedNumber;
            }

        } else if (formattedNumber.startsWith("-")) {
            // A number starting with '-' loses hyphens, whitespace and parentheses and gets no
            // country code.
            formattedNumber = formattedNumber.replaceAll("[\\s\\-()]", "");
        } else {
            formattedNumber = getUserCountryCode() + formattedNumber;
        }
    }
        return formattedNumber;

    }

    /**
     * Falls back to AppSharedPrefs' own getCountryCodeWithoutPlus, not this class's method of the
     * same name, when no calling code is saved.
     */
    private String getUserCountryCode() {
        String userCalCode = AppSharedPrefs.getInstance().getCallingCode();
        if (userCalCode == null || userCalCode.equalsIgnoreCase("")) {
            userCalCode = AppSharedPrefs.getInstance().getCountryCodeWithoutPlus();
        }

        // check if is not the ccode has + char in it , removed , and return ccode without plus.
        if (null != userCalCode
                && userCalCode.length() > 1) {
            // If the code contains '+' and is longer than one character, its first character is
            // removed, so "+12" becomes "12" and a lone "+" is kept.
            if (userCalCode.contains("+")) {
                userCalCode = userCalCode.substring(1);
            }
        }

        return userCalCode;

    }


    /*
     * Remove whitespace and every character other than '+' and digits from the number
     */
    public static String formattedNumber(final String number) {


        // A null number throws NullPointerException here, before the null check below.
        String formattedNumber = number.replaceAll("\\s+", "");


        if (null == formattedNumber) {

            formattedNumber = "";

        } else if (formattedNumber.trim().isEmpty()) {

            // Because all whitespace was already removed, this returns "" for input made only of
            // whitespace.
            return formattedNumber;
        } else {
            Pattern patternCity = Pattern.compile("[^+0-9]");
            Matcher matcherCity = patternCity.matcher(formattedNumber);
            // The first replaceAll removes every character other than '+' and digits, so the loop
            // ends after one pass. Example: "+1 (234) 56-7" gives "+1234567".
            while (matcherCity.find()) {
                formattedNumber = formattedNumber.replaceAll("[^+0-9]", "");
            }
        }

        return formattedNumber;
    }

    public void showRemoveDeviceDialog(final String message, final Context ctx) {
        // The work is posted to the main looper, so callers on any thread can use this method. ctx
        // must still be an Activity for the finishing check to work.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(ctx, R.style.AlertDialogStyle));
                builder.setCancelable(false);
                builder.setMessage(message);
                builder.setPositiveButton(ctx.getResources().getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        removeDevice(ctx);
                    }
                });
                AlertDialog alertDialog = builder.create();

                // For a finishing activity the dialog is built but not shown. getButton then
                // returns null, so the tint below is skipped.
                if (!((Activity) ctx).isFinishing()) {
                    alertDialog.show();
                }
                if (alertDialog != null) {

                    if (alertDialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                        if (ctx != null) {
                            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ctx.getResources().getColor(R.color.colorPrimary));
                        }

                    }
                }
            }
        });

    }


    public void removeDevice(Context ctx) {
        // Order matters: the Branch event is recorded first, then prefs are wiped and the app data
        // files deleted, and only then is the activity finished and the splash screen started as a
        // new task that clears the old back stack.
        Branch.getInstance().userCompletedAction("Device_Removed");
        AppSharedPrefs.getInstance().deletAllDataFromSharedPreference();
        clearApplicationData();
        Intent iInstructions = new Intent(ctx, SplashActivity.class);
        iInstructions.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        ((Activity) ctx).finish();
        ctx.startActivity(iInstructions);
    }


    /**
     * Deletes every entry in the parent of the cache directory, including the cache directory
     * itself, except one named "lib".
     */
    private void clearApplicationData() {
        File cache = MyAppContext.getInstance().getCacheDir();
        File appDir = new File(cache.getParent());
        if (appDir.exists()) {
            String[] children = appDir.list();
            for (String s : children) {
                if (!s.equals("lib")) {
                    boolean deleted = deleteDir(new File(appDir, s));
                    DebugLogManager.getInstance().logsForDebugging("TAG", "File /" + appDir.getAbsolutePath() + "/" + s + " isDeleted " + deleted);
                }
            }
        }
    }

    /**
     * Deletes depth first. It stops at the first child that fails, returns false and leaves the
     * remaining siblings and the parent in place. A plain file skips the loop and is deleted
     * directly.
     */
    private boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * The action string selects the buttons. null gives OK, which opens recharge only when the app
     * context is a HomeActivity, plus Cancel. "dismiss" clears the gift message. "no action" marks
     * the credit dialog closed and clears the call message. "buycredit" gives a Cancel button and
     * a continue button that opens RechargeActivity. Any other action shows the message with no
     * buttons, and because the dialog is not cancelable, it stays open.
     */
    public void showNotificationAlert(String body, final String action) {

        AlertDialog.Builder builder = new AlertDialog.Builder(MyAppContext.getInstance());
        builder.setCancelable(false);
        builder.setMessage(body);
        if (action == null) {
            builder.setPositiveButton(MyAppContext.getInstance().getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The recharge screen opens only when MyAppContext.getInstance() is itself a
                    // HomeActivity. Otherwise OK does nothing, and because there is no dismiss
                    // call the dialog's own default handling decides what happens.
                    if (MyAppContext.getInstance() instanceof HomeActivity) {
                        HomeActivity.getInstance().openRechargeScreen(false);
                    }
                }
            });
            builder.setNegativeButton(MyAppContext.getInstance().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else if (action.equalsIgnoreCase("dismiss")) {
            builder.setPositiveButton(MyAppContext.getInstance().getResources().getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setGiftMinutesMessage("");
                    dialog.dismiss();
                }
            });
        } else if (action.equalsIgnoreCase("no action")) {
            builder.setPositiveButton(MyAppContext.getInstance().getResources().getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (action.equalsIgnoreCase("incent_app"
                    )) {

                        if (MyAppContext.getInstance() instanceof RechargeActivity) {
                            RechargeActivity.getInstance().callGetPacks(true);
                        }
                    }
                    isCreditDialogClosed = true;
                    setCallMessage(null);

                    dialog.dismiss();
                }
            });
        } else if (action.equalsIgnoreCase("buycredit")) {

            String negativeAction = "";

            if (action.equalsIgnoreCase("buycredit")) {
                negativeAction = MyAppContext.getInstance().getResources().getString(R.string.continue_button);
            }

            // In this branch the positive button is labelled with the literal "Cancel", and the
            // negative button carries the continue text.
            builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setCallMessage(null);

                    dialog.dismiss();
                }
            });

            builder.setNegativeButton(negativeAction, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppHelper.getInstance().setCallMessage(null);

                    if (action.equalsIgnoreCase("buycredit")) {
                        Intent intent = new Intent(MyAppContext.getInstance(), RechargeActivity.class);
                        MyAppContext.getInstance().startActivity(intent);
                    }

                    dialog.dismiss();
                }
            });
        }
        notificationAlert = builder.create();
        if (notificationAlert != null) {

            if (notificationAlert.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
                notificationAlert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(MyAppContext.getInstance().getResources().getColor(R.color.colorPrimary));
            }
            if (notificationAlert.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                notificationAlert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(MyAppContext.getInstance().getResources().getColor(R.color.colorPrimary));
            }
        }

        // The earlier dialog kept in notificationAlert is not dismissed here. The field just takes
        // the new one.
        notificationAlert.show();

    }

    public PackDesignModel getPackTheme(int position) {

        String[] themeColor = MyAppContext.getInstance().getResources().getStringArray(R.array.packs_text_color);

        int bgDrawableSize = themeColor.length;
        // The index wraps by the length of the color array. Example: with four colors, position 6
        // becomes 2 and picks the third background. The two drawable arrays have four entries, so
        // a longer color array or a negative position throws ArrayIndexOutOfBoundsException.
        position = position % bgDrawableSize;

        int[] packBgArray = new int[]{R.drawable.pack_bg_one, R.drawable.pack_bg_two, R.drawable.pack_bg_three, R.drawable.pack_bg_four};
        int[] packOfferBgArray = new int[]{R.drawable.discount_bg_one, R.drawable.discount_bg_two, R.drawable.discount_bg_three, R.drawable.discount_bg_four};

        return new PackDesignModel(packBgArray[position], packOfferBgArray[position], themeColor[position]);
    }

    public GradientDrawable setRoundedBackGround(int color) {
        // Example: with density 2.0 the corner radius is 40 pixels.
        int radius = dpToPx(20); // Convert 20dp to pixels
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        gd.setCornerRadius(radius);

        //for border
        int strokeWidth = 2;
        // The 2-pixel stroke uses the fill color, so the border matches the background.
        gd.setStroke(strokeWidth, color);
        return gd;
    }

    private int dpToPx(int dp) {
        // Uses the system display density and truncates the result. Example: 20 dp at density 1.5
        // gives 30 pixels.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public String convertStringtoBase64(String incomingString) {
        String val = null;
        // Base64.DEFAULT wraps long output and ends it with a newline. Example: "abc" gives
        // "YWJj\n". A null string throws NullPointerException.
        val = Base64.encodeToString(incomingString.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        DebugLogManager.getInstance().logsForDebugging(TAG, "Base 64 : " + val);

        return val;
    }


    /**
     * Works like getCountries. The name map is keyed by lang_code with whitespace removed, but
     * each model keeps the raw lang_code. An entry without name, icon_code or iso_code ends the
     * parse and returns the languages added so far.
     */
    public ArrayList<LanguageCodeModel> getLanguages(String fileName) {
        ArrayList<LanguageCodeModel> list = new ArrayList<>();
        try {
            String json = loadJSONFromAsset(fileName);
            if (null != json && json.length() > 0) {

                getLanguageNamebycode = new HashMap<>();

                JSONArray m_jArry = new JSONArray(json);

                for (int i = 0; i < m_jArry.length(); i++) {
                    JSONObject jo_inside = m_jArry.getJSONObject(i);
                    LanguageCodeModel languageCodeModel = new LanguageCodeModel();

                    String value = jo_inside.getString("lang_code");

                    if (null != value) {
                        value = value.replaceAll("\\s+", "");
                    }
                    if (null != value) {
                        value = value.replaceAll("\\s", "");
                    }

                    if (null == value) {
                        value = "";
                    }
                    getLanguageNamebycode.put(value, jo_inside.getString("name"));
                    languageCodeModel.setLanguageCode(jo_inside.getString("lang_code"));
                    languageCodeModel.setLanguageName(jo_inside.getString("name"));
                    languageCodeModel.setLanguageIconCode(jo_inside.getString("icon_code"));
                    languageCodeModel.setLanguageIsoCode(jo_inside.getString("iso_code"));
                    list.add(languageCodeModel);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Returns six asset URI strings in a fixed order. The fourth points under an "assets" folder,
     * while the others point under "raw".
     */
    private String[] myAssetsReference() {
        // using a relative resource
        final Uri relativeAsset1 = Uri.parse("file:///android_asset/raw/concert.wav");
        final Uri relativeAsset2 = Uri.parse("file:///android_asset/raw/hubby.wav");
        final Uri relativeAsset3 = Uri.parse("file:///android_asset/raw/mount_everest.wav");
        final Uri relativeAsset4 = Uri.parse("file:///android_asset/assets/racecar.wav");
        final Uri relativeAsset5 = Uri.parse("file:///android_asset/raw/rain_v1.wav");
        final Uri relativeAsset6 = Uri.parse("file:///android_asset/raw/traffic.wav");

        final String string1 = relativeAsset1.toString();
        final String string2 = relativeAsset2.toString();
        final String string3 = relativeAsset3.toString();
        final String string4 = relativeAsset4.toString();
        final String string5 = relativeAsset5.toString();
        final String string6 = relativeAsset6.toString();

        String[] assetsReference = new String[]{string1, string2, string3, string4, string5, string6};

        return assetsReference;
    }

    /**
     * Copies each file in the assets' "sounds" folder to getSoundFile(name). Files already present
     * are skipped, so running it again copies only missing sounds. If the asset list cannot be
     * read, the method returns without copying anything.
     */
    public void copyAssets() {
        AssetManager assetManager = MyAppContext.getInstance().getAssets();
        String[] files = null;
        try {
            files = assetManager.list("sounds");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list. --- ", e);
        }
        if (files == null) return;

        for (String filename : files) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open("sounds/" + filename);
                File file1 = getSoundFile(filename);
                // An existing file is left as it is and only the input stream is closed, so
                // changed asset contents never replace an earlier copy.
                if (file1.exists()) {
                    Log.e("tag", "Failed delete  " + filename);
                    in.close();

                } else {

                    out = new FileOutputStream(file1);
                    copyFile(in, out);
                    // An exception during the copy leaves the streams open.
                    in.close();
                    out.flush();
                    out.close();
                }

            } catch (IOException e) {
                Log.e("tag", "Failed to copy asset file: " + filename, e);
            }
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1. It neither flushes nor closes either stream, so
     * the caller must do both.
     */
    public void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public File getSoundFile(String fileName) {
        String path = SOUND_DIR_PATH;
        // getExternalFilesDir creates the sounds directory if needed and can return null when
        // external storage is unavailable. The returned File may not exist yet.
        return new File(MyAppContext.getInstance().getExternalFilesDir(path), fileName);
    }

    public void deleteAllFile() {
        // requireNonNull throws when external storage is unavailable. Only direct children are
        // deleted, so a subdirectory that still holds files stays.
        File externalFilesDir = MyAppContext.getInstance().getExternalFilesDir(SOUND_DIR_PATH);
        String filepath = Objects.requireNonNull(externalFilesDir).getPath();
        File f = new File(filepath);
        if (f.isDirectory()) {
            for (String file : f.list())
                new File(f, file).delete();
        }
    }

    public void showNotification(Context mContext, String title, String body, Intent notitifcationIntent) {

        NotificationManager notifManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android O and later a channel is required. Creating "channel-01" again on later calls
        // is harmless, and importance is high.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("channel-01",
                    "Channel Name", importance);
            notifManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, "channel-01")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setAutoCancel(true)
                .setContentText(body);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addNextIntent(notitifcationIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT means each call replaces the extras of the
        // pending intent made earlier.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        builder.setContentIntent(resultPendingIntent);
        Notification notification = builder.build();
        // FLAG_INSISTENT repeats the sound until the notification is cancelled or the notification
        // shade is opened.
        notification.flags |= Notification.FLAG_INSISTENT;
        // The fixed id 1 makes each new notification replace the previous one.
        notifManager.notify(1, notification);

    }

    /*Get GAID*/

    public void getGAID()
    {

        // AdvertisingIdClient.getAdvertisingIdInfo must not run on the main thread, so the lookup
        // runs on a new thread. The result reaches prefs asynchronously, and any failure is only
        // printed.
        new Thread() {
            @Override
            public void run() {

                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(MyAppContext.getInstance());
                    if (null != adInfo) {
                        String adId = null;
                        if (adInfo != null) {
                            adId = adInfo.getId();
                        }
                        AppSharedPrefs.getInstance().setGaid(adId);

                        DebugLogManager.getInstance().logsForDebugging(TAG, "getGAID()::" + adId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
