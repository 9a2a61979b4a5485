/*
 * Keeps the app's settings, user identity, server-supplied texts and feature flags in one private
 * SharedPreferences file, reached through a lazily created singleton. Most public accessors pair
 * one fixed key with a typed private helper. The helper checks that the preferences were opened
 * and that the key is non-empty, falls back to the getter's own default when nothing is stored,
 * and writes with apply(). getInstance() returns null until MyAppContext supplies a context, so
 * callers must get a non-null instance before using any accessor. deletAllDataFromSharedPreference
 * clears every stored value, then deletes the app's data directory except its lib folder.
 */
package com.apps.just4laughs.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;

/**
 * All state lives in the static preferences handle. Each key below is a fixed name inside that
 * single file, so changing a key's string value leaves data stored under the old name unreachable.
 * SharedPreferences typed getters throw ClassCastException if a key holds a different type, so
 * each key must keep using the same typed helper.
 */
public class AppSharedPrefs {

	// Static values represent the Key in name/value pairs (Primitive data structure to store data) in SharedPreferences

	private final static String MY_SHARED_PREFERS_NAME 						= "Just4Laughs";

	private final static String PERSISTENCE_KEY_FORCEUPDATE_BUTTON_TEXT 	= "forceupdatebuttonText";
	private final static String PERSISTENCE_KEY_FORCEUPDATE_SKIPBUTTON_TEXT = "forceupdateskipbuttonText";
	private final static String PERSISTENCE_KEY_FORCEUPDATE_MSG 			= "forceUpdateMsg";
	private final static String PERSISTENCE_KEY_FORCEUPDATE_TITLE 			= "forceUpdateTitle";

	private final static String PERSISTENCE_KEY_APPUPDATEACTION 			= "appupdateaction";

	private final static String PERSISTENCE_KEY_USER_ID 					= "user_id";
	private final static String PERSISTENCE_KEY_LAUNCH_FIRSTTIME 			= "isLaunchfirsttime";
	private final static String PERSISTENCE_KEY_SHOWFORCEUPDATE 			= "forceupdate";
	private final static String PERSISTENCE_KEY_SKIPFORCEUPDATE 			= "skipforceupdate";
	private final static String PERSISTENCE_KEY_FIRSTTIME 					= "isfirsttime";
	/**
	 * Balance is kept as text, not as a number; getAvailableBalance returns "0" when nothing is
	 * stored.
	 */
	private final static String PERSISTENCE_KEY_AVAILABLE_BALANCE_STR 		= "available_balance";
	private final static String PERSISTENCE_KEY_REFERNEARNSCRATCHURLTEXT 	= "refernearnscratchurlText";
	private final static String PERSISTENCE_KEY_REFERNEARNLOSETEXT 			= "refernearnLoseText";
	private final static String PERSISTENCE_KEY_REFERNEARNWINTEXT 			= "refernearnWinText";
	private final static String PERSISTENCE_KEY_REFERNEARNBOTTOMTEXT 		= "refernEarnBottomText";

	private final static String PERSISTENCE_KEY_REFERNOWSUBTITLETEXT 		= "referNowSubtitleText";
	private final static String PERSISTENCE_KEY_REFERNOWBOTTOMTEXT 			= "referNowBottomText";

	private final static String PERSISTENCE_KEY_REFERNEARNBOTTOMBUTTONTEXT 	= "refernearnBottomButtonText";
	private final static String PERSISTENCE_KEY_REFERCOUPONSHARETEXT 		= "referCouponShareText";
	private final static String PERSISTENCE_KEY_REFERNEARNTITLETEXT 		= "refernearnTitleText";
	private final static String PERSISTENCE_KEY_REFERNEARNSHARETEXT 		= "refernearnShareText";
	private final static String PERSISTENCE_KEY_REFEREARN_SCRATCH_TEXT 		= "refernEarnScratchText";
	private final static String PERSISTENCE_KEY_REFERNEARNBUTTONTEXT 		= "refernearnButtonText";
	private final static String PERSISTENCE_KEY_REFERNEARNSHAREURL 			= "refnearnShareURL";
	private final static String PERSISTENCE_KEY_REFERNNOWTITLETEXT 			= "referNowTitleText";

	private final static String PERSISTENCE_KEY_REDEEMOPTIONSTEXT 			= "redeemOptions";
	private final static String PERSISTENCE_KEY_REDEEMTEXT 					= "redeemText";
	private final static String PERSISTENCE_KEY_REDEEM_PACK_STATUS 			= "packStatus";

	private static final String PERSISTENCE_KEY_IS_HOME_OPEN 				= "isHomeOpen";



	private final static String PERSISTENCE_KEY_SELECT_LANGUAGE 			= "language";

	private final static String PERSISTENCE_KEY_AUTH_HEADER 				= "authenticationHeader";

	private final static String PERSISTENCE_KEY_CALLING_CODE 				= "callingCode";
	private final static String PERSISTENCE_KEY_COUNTRY_CODE 				= "countryCode";
	private final static String PERSISTENCE_KEY_PARANET_COUNTRY_NAME 		= "countryName";

	/**
	 * Holds an enum constant's name as text; getUserStatus falls back to the name of
	 * AppHelper.User_State.NONE.
	 */
	private final static String PERSISTENCE_KEY_USER_STAUS 					= "userStatus";

	private final static String PERSISTENCE_KEY_CONFIGURATION_DATA 			= "configuration";

	private final static String PERSISTENCE_KEY_USER_PROFILE_DATA 			= "userProfile";

	/**
	 * A stored value here takes precedence over both BASE_URL constants in getApiBaseUrl.
	 */
	private final static String PERSISTENCE_KEY_BASE_URL_STR 				= "baseUrl";

	private final static String PERSISTENCE_KEY_PRE_IS_MUTE 				= "isMute";

	private final static String PERSISTENCE_KEY_PRE_IS_VISIBLE 				= "isVisible";

	private final static String PERSISTENCE_KEY_PRE_IS_LOGIN 				= "isLogin";

	private final static String PERSISTENCE_KEY_CREDITS_REWARDED 			= "creditsRewarded";

	private final static String PERSISTENCE_KEY_REFER_BUY_SUCCESS 			= "creditsUpdated";
	/**
	 * Int-typed key, read and written only through the int helpers.
	 */
	private final static String PERSISTENCE_KEY_EVENT_CHUNK_SIZE 			= "eventChunkSize";

	private final static String PERSISTENCE_KEY_NEXT_AD_NUMBER 				= "nextAdNumber";
	private final static String PERSISTENCE_KEY_WATCHING_AD 				= "watchingAd";

	// Required to check whether the contacts have to be re-synced
	private final static String PERSISTENCE_KEY_CONTACT_REFRESH_NEEDED 		= "is_contact_refresh_needed";

	private final static String PERSISTENCE_KEY_CONTACT_SYNCED 				= "isContactSynced";

	private final static String PERSISTENCE_KEY_USER_UNIQUE_ID 				= "uniqueId";

	private final static String PERSISTENCE_KEY_IS_TOKEN_PENDING 			= "isTokenPending";

	private final static String PERSISTENCE_KEY_REFERRED_HIT 				= "isReferredHit";

	private final static String PERSISTENCE_KEY_REFERRAL_MSG 				= "referralMsg";
	private final static String PERSISTENCE_KEY_REFERRAL_LINK 				= "referralLink";

	private final static String PERSISTENCE_KEY_MOBILE 						= "mobileno";

	private final static String PERSISTENCE_KEY_FREEMINS_USED_SHOWED_ONCE 	= "freeMinsUsedPopupShowedOnce";

	private final static String PERSISTENCE_KEY_GOOGLEAD_ID 				= "gaid";

	private final static String PERSISTENCE_KEY_PENDING_PACKID 				= "packid";

	private final static String PERSISTENCE_KEY_CHECKHE 					= "checkHe";

	private final static String PERSISTENCE_KEY_CASHFREE_STATUS 			= "cashfreeStatus";

	private final static String PERSISTENCE_KEY_PENDING_ORDERID 			= "orderid";

	private final static String PERSISTENCE_KEY_USER_MSISDN 				= "userMsisdn";
	private final static String PERSISTENCE_KEY_USER_MESSAGE 				= "userMessage";

	private final static String PERSISTENCE_KEY_DTMF_CHANGED 				= "isDTMFChanged";
	private final static String PERSISTENCE_KEY_REFER_APP_MESSAGES 			= "referAppMessages";

	private final static String PERSISTENCE_KEY_TRENDING_URL 				= "trendingUrl";
	private final static String PERSISTENCE_KEY_TRENDING_TITLE 				= "trendingTitle";

	private final static String PERSISTENCE_KEY_COMMON_PAYMENT 				= "commonPaymentGateway";
	private final static String PERSISTENCE_KEY_CASHFREE_URL 				= "cashfreeUrl";

	/**
	 * These non-static final keys hold constant strings just like the static ones and are reached
	 * only through the single instance.
	 */
	private final String PERSISTENCE_KEY_PARENT_SIP_DOMAIN						= "sipDomain";
	private final static String PERSISTENCE_KEY_REFERRAL_URL = "referralURL";
	private final String PERSISTENCE_KEY_OTP_VENDOR 							= "otpVendor";
	private final String PERSISTENCE_KEY_APP_CONFIGURATION 						= "appConfiguration";
	private final String PERSISTENCE_KEY_INCENT_BUTTON_TEXT 					= "incentButtonText";

	private final String PERSISTENCE_KEY_SHOW_ADS 								= "showAds";
	private final String PERSISTENCE_KEY_SHOW_INCENT 							= "showIncent";

	private final String PERSISTENCE_KEY_SHOW_AD 								= "showBannerAd";

	private final String  PERSISTENCE_KEY_INCENT_URL 							= "incentUrl";

	private final String  PERSISTENCE_KEY_REMAINING_MINUTES 					= "remainingMinutes";

	private final String  PERSISTENCE_KEY_VALIDITY 								= "validity";

	private final String  PERSISTENCE_KEY_MSISDN_WITH_COUNTRYCODE 				= "msisdnwithcountrycode";


	private final String PERSISTENCE_KEY_CREDIT_SCREEN_HEADER_TEXT 			= "creditScreenHeaderText";
	private final String PERSISTENCE_KEY_CREDIT_SCREEN_FOOTER_TEXT 			= "creditScreenFooterText";

	private final String PERSISTENCE_KEY_ALERT_SCREEN_HEADER_TEXT 			= "alertHeaderText";
	private final String PERSISTENCE_KEY_ALERT_SCREEN_FOOTER_TEXT 			= "alertFooterText";

	private final static String PERSISTENCE_KEY_INCENT_PAGE_TITLE 					= "incentPageTitle";

    private final String  PERSISTENCE_KEY_ALL_PACKS 							= "packs";

	private final String PERSISTENCE_KEY_CREDIT_SCREEN_BUTTON_TEXT 			= "buttonText";

	private final String  PERSISTENCE_KEY_LOW_CREDITS_ALERT 						= "lowbalancealertMessage";

	private final String  PERSISTENCE_KEY_LOGIN_OPTIONS		 				= "loginOptions";

	private final String  PERSISTENCE_KEY_IMPULSE_PACK						= "impulsePack";

	private final String  PERSISTENCE_KEY_FREE_TRIAL_PACK					= "freeTrialPack";

	private final String PERSISTENCE_KEY_RECHARGE_ALERT                      = "rechargealert";

	private final static String PERSISTENCE_KEY_GIFT_MINUTES = "giftMinutes";


	/**
	 * Despite its prefix, this holds the default share message that getReferEarnShareText returns,
	 * and it is never passed as a preference key.
	 */
	private final static String  PERSISTENCE_KEY_REFERSHARE = "Hey Buddy! Wouldn't it be great if we both can win scratch coupons upto K 50?";




	/**
	 * Remains null until a context is available; getInstance retries construction on every call
	 * while it is null.
	 */
	private static AppSharedPrefs myInstance =null;
	/**
	 * Shared by every accessor. While it is null, reads return their defaults and writes are
	 * logged and dropped.
	 */
	private static SharedPreferences mSharedPrefs = null;
	private static final String LOG_TAG = "AppSharedPrefs";

	/**
	 * The test and live defaults are the same string, so AppHelper's isTesting flag changes only
	 * which constant getApiBaseUrl consults.
	 */
	private static final String BASE_URL_TEST = "https://app.jokeline.example/";
	public static final  String BASE_URL= "https://app.jokeline.example/";

	public static final String  TEST_TRANSPORT="tls";

	public static final String DIAL_CODE="dial_code";
	public static final String NAME_ASSET="name";
	public static final String CODE_ASSET="code";

	/**
	 * Public defaults for other classes. This class does not use them as its own defaults:
	 * getCountryName falls back to "BHARAT" and getCallingCode falls back to "".
	 */
	public static final String DEFAULT_COUNTY_CODE="IN";
	public static final String DEFAULT_COUNTY_CALLING_CODE="+91";
	public static final String DEFAULT_COUNTY_NAME="India";

	// A private Constructor prevents any other class from instantiating.
	private AppSharedPrefs() {
		// Logging goes through DebugLogManager, so this runs before the preferences handle exists.
		printDebugStatement("AppSharedPrefs()");
		// Get the context from the global resource so it will be available throughout the app
		if(MyAppContext.getInstance() != null) {
			// Opens the app-private file named by MY_SHARED_PREFERS_NAME. Because the field is
			// static, constructing again only reassigns the same handle.
			mSharedPrefs = MyAppContext.getInstance().getSharedPreferences(MY_SHARED_PREFERS_NAME, Context.MODE_PRIVATE);
		}
		else {
			// A null handle makes getInstance discard this instance, so a later call can retry
			// once a context exists.
			mSharedPrefs = null;
			Log.e(LOG_TAG, "No valid context available ... ");
		}
	}

	/**
	 * Lazy singleton. It returns null, not a half-initialised object, when the preferences could
	 * not be opened, and it keeps retrying on later calls.
	 */
	public static AppSharedPrefs getInstance(){
		if(myInstance == null){
            myInstance = new AppSharedPrefs();
			// The constructor signals failure only through the static handle, so it is checked
			// right after construction.
			if(mSharedPrefs == null){
                myInstance = null;
			}
		}
		return myInstance;
	}

	/**
	 * All debug output from this class, including stored values except the masked auth header,
	 * goes through DebugLogManager under this class's tag.
	 */
	private void printDebugStatement(String strDebugStr) {
		DebugLogManager.getInstance().logsForDebugging(LOG_TAG, strDebugStr);
	}

	/**
	 * Returns strDefaultVal when the handle is null or the key is null or empty. Otherwise it
	 * returns the stored string, or strDefaultVal if the key is absent.
	 */
	private String getStringValueForKey(String keyName, String strDefaultVal) {
		String strValue = strDefaultVal; // default_value;
		if(mSharedPrefs != null) {
			if(keyName == null || keyName.equals("")) {
				printDebugStatement("setStringValueForKey() - Invalid key");
				return strValue;
			}
			// The default applies only to an absent key. A stored "" comes back as "", so getters
			// with non-empty defaults such as getlanguage return "" once an empty string was
			// saved.
			strValue = mSharedPrefs.getString(keyName, strDefaultVal);
		}
		else
			printDebugStatement("getStringValueForKey() - SharedPrefs not initialized"); 
		// The authentication header is never written to the debug log
		String loggedValue = PERSISTENCE_KEY_AUTH_HEADER.equals(keyName) ? "***" : strValue;
		printDebugStatement("getStringValueForKey() - keyName: " + keyName + " , strValue - " + loggedValue);
		return strValue;
	} 

	/**
	 * Writes a string only when the handle exists, the key is non-empty and the value is non-null.
	 * A null value is logged and ignored, so the earlier value stays; storing "" empties it.
	 */
	private void setStringValueForKey(String keyName, String strVal) {
		if(mSharedPrefs != null) {
			if(keyName == null || keyName.equals("")) {
				printDebugStatement("setStringValueForKey() - Invalid key");
				return;
			}
			if (strVal != null) { 
				SharedPreferences.Editor prefEditor = mSharedPrefs.edit();
				prefEditor.putString(keyName, strVal);
				// apply() updates the in-memory map at once and writes to disk in the background,
				// so an immediate get sees the new value.
				prefEditor.apply();
				String loggedValue = PERSISTENCE_KEY_AUTH_HEADER.equals(keyName) ? "***" : strVal;
				printDebugStatement("setStringValueForKey() - keyName: " + keyName + " , strValue - " + loggedValue);

			}
			else
				printDebugStatement("setStringValueForKey() - Not a valid value: " ); 
		}
		else
			printDebugStatement("setStringValueForKey() - SharedPrefs not initialized"); 
	}


	/**
	 * The key check runs before the handle check, so an invalid key yields -1 rather than the
	 * caller's default. The log lines reuse the int helper's wording.
	 */
	private long getLongValueForKey(String keyName, long iDefaultVal) {
		long iValue = iDefaultVal;
		if(keyName == null || keyName.equals("")) {
			printDebugStatement("getIntValueForKey() - Invalid key");
			return -1;
		}
		if(mSharedPrefs != null) {
			iValue = mSharedPrefs.getLong(keyName, iDefaultVal);
		}
		else
			printDebugStatement("getIntValueForKey() - SharedPrefs not initialized"); 
		printDebugStatement("getIntValueForKey() - keyName: " + keyName + " , iValue: " + iValue);
		return iValue;
	} 

	private void setLongValueForKey(String keyName, long iValue) {
		if(mSharedPrefs != null) {
			if(keyName == null || keyName.equals("")) {
				printDebugStatement("setIntValueForKey() - Invalid key");
				return;
			}
			// Negative values are rejected. For example, -5 is logged and the previous value, or
			// the getter's default, stays in effect.
			if (iValue >= 0) { 
				SharedPreferences.Editor prefEditor = mSharedPrefs.edit();
				prefEditor.putLong(keyName, iValue);
				prefEditor.apply();
			}
			else
				printDebugStatement("setIntValueForKey() - Not a valid value: " + iValue); 
		}
		else
			printDebugStatement("setIntValueForKey() - SharedPrefs not initialized"); 
	}

	/**
	 * The Integer default is unboxed for getInt, so it must be non-null. An invalid key returns -1
	 * regardless of the default.
	 */
	private Integer getIntValueForKey(String keyName, Integer iDefaultVal) {
		Integer iValue = iDefaultVal;
		if(keyName == null || keyName.equals("")) {
			printDebugStatement("getIntValueForKey() - Invalid key");
			return -1;
		}
		if(mSharedPrefs != null) {
			iValue = mSharedPrefs.getInt(keyName, iDefaultVal);
		}
		else
			printDebugStatement("getIntValueForKey() - SharedPrefs not initialized"); 
		printDebugStatement("getIntValueForKey() - keyName: " + keyName + " , iValue: " + iValue);
		return iValue;
	} 

	private void setIntValueForKey(String keyName, Integer iValue) {
		if(mSharedPrefs != null) {
			if(keyName == null || keyName.equals("")) {
				printDebugStatement("setIntValueForKey() - Invalid key");
				return;
			}
			// Unboxing here means a null value throws NullPointerException once the handle and key
			// are valid. Zero is accepted and negatives are dropped, e.g. setEventChunkSize(-1)
			// leaves getEventChunkSize at 5 when nothing was stored before.
			if (iValue >= 0) { 
				SharedPreferences.Editor prefEditor = mSharedPrefs.edit();
				prefEditor.putInt(keyName, iValue);
				prefEditor.apply();
			}
			else
				printDebugStatement("setIntValueForKey() - Not a valid value: " + iValue); 
		}
		else
			printDebugStatement("setIntValueForKey() - SharedPrefs not initialized"); 
	}

	private Boolean getBooleanValueForKey(String keyName, Boolean bFlagDefault) {
		// The default is unboxed before any check, so a null default throws even with a valid key.
		boolean bFlag = bFlagDefault;
		if(keyName == null || keyName.equals("")) {
			printDebugStatement("getBooleanValueForKey() - Invalid key");
			// An invalid key returns false even when the caller's default is true, e.g. for
			// isFirstTime.
			return false;
		}
		if(mSharedPrefs != null) {
			bFlag = mSharedPrefs.getBoolean(keyName, bFlagDefault);
		}
		else
			printDebugStatement("getBooleanValueForKey() - SharedPrefs not initialized"); 
		printDebugStatement("getBooleanValueForKey() - keyName: " + keyName + " , bFlag: " + bFlag);
		return bFlag;
	} 

	/**
	 * Unlike the int and long setters, there is no value filter here. putBoolean unboxes bFlag, so
	 * a null Boolean throws once the handle and key are valid.
	 */
	private void setBooleanValueForKey(String keyName, Boolean bFlag) {
		if(mSharedPrefs != null) {
			if(keyName == null || keyName.equals("")) {
				printDebugStatement("setBooleanValueForKey() - Invalid key");
				return;
			}
			SharedPreferences.Editor prefEditor = mSharedPrefs.edit();
			prefEditor.putBoolean(keyName, bFlag);
			prefEditor.apply();
		}
		else
			printDebugStatement("setBooleanValueForKey() - SharedPrefs not initialized"); 
	}

	/**
	 * Accepts any float, including negatives, unlike the int and long setters.
	 */
	private void setFloatValueForKey(String keyName, float bFlag) {
		if(mSharedPrefs != null) {
			if(keyName == null || keyName.equals("")) {
				printDebugStatement("setFloatValueForKey() - Invalid key");
				return;
			}
			SharedPreferences.Editor prefEditor = mSharedPrefs.edit();
			prefEditor.putFloat(keyName, bFlag);
			prefEditor.apply();
		}
		else
			printDebugStatement("setFloatValueForKey() - SharedPrefs not initialized");
	}

	/**
	 * As with the int and long getters, an invalid key returns -1 instead of the caller's default.
	 */
	private float getFloatValueForKey(String keyName, float bFlagDefault) {
		float bFlag = bFlagDefault;
		if(keyName == null || keyName.equals("")) {
			printDebugStatement("getFloatValueForKey() - Invalid key");
			return -1;
		}
		if(mSharedPrefs != null) {
			bFlag = mSharedPrefs.getFloat(keyName, bFlagDefault);
		}
		else
			printDebugStatement("getFloatValueForKey() - SharedPrefs not initialized");
		printDebugStatement("getFloatValueForKey() - keyName: " + keyName + " , bFlag: " + bFlag);
		return bFlag;
	}

	/**
	 * Clears every key first, then deletes the files. Because clearing goes through the live
	 * handle, its in-memory map holds no stale values even after the preference file itself is
	 * deleted from disk.
	 */
	public void deletAllDataFromSharedPreference(){
		// The handle is used without a null check, so this must only be called on an instance
		// returned non-null by getInstance.
		SharedPreferences.Editor prefEditor = mSharedPrefs.edit();
		prefEditor.clear();
		prefEditor.apply();
		Log.e(LOG_TAG, "deletAllDataFromSharedPreference -: ") ;
		// File errors are printed and swallowed, so the preference wipe above still stands even if
		// directory deletion fails partway.
		try{
			clearApplicationData();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Writes the "isFirstTime" key. The Boolean overload setIsFirstTime(Boolean) writes
	 * "isfirsttime" instead, so which key changes depends on whether the argument's static type is
	 * boolean or Boolean.
	 */
	public void setIsFirstTime(boolean isFirstTime) {
		setBooleanValueForKey(PERSISTENCE_KEY_FIRST_TIME, isFirstTime);
	}

	public boolean getIsFirstTime() {
		return getBooleanValueForKey(PERSISTENCE_KEY_FIRST_TIME, false);
	}

	/**
	 * Flag read by getIsfreeMinsUsedShowedOnce, false until set.
	 */
	public void setIsfreeMinsUsedShowedOnce(boolean isFirstTime) {
		setBooleanValueForKey(PERSISTENCE_KEY_FREEMINS_USED_SHOWED_ONCE, isFirstTime);
	}

	public boolean getIsfreeMinsUsedShowedOnce() {
		return getBooleanValueForKey(PERSISTENCE_KEY_FREEMINS_USED_SHOWED_ONCE, false);
	}


	/**
	 * Differs only in letter case from PERSISTENCE_KEY_FIRSTTIME. SharedPreferences keys are
	 * case-sensitive, so the two are separate entries with separate defaults.
	 */
	private final static String PERSISTENCE_KEY_FIRST_TIME = "isFirstTime";

	// Deletes everything in the app data directory except the "lib" folder
	private void clearApplicationData() {
		// The cache directory's parent is the app's private data directory, so this reaches
		// sibling folders such as the one holding preference files.
		File cacheDirectory = MyAppContext.getInstance().getCacheDir();
		File applicationDirectory = new File(cacheDirectory.getParent());
		if (applicationDirectory.exists()) {
			// File.list() returns null when the directory cannot be read; the loop then throws,
			// and deletAllDataFromSharedPreference catches it.
			String[] fileNames = applicationDirectory.list();
			for (String fileName : fileNames) {
				// Only an entry named exactly "lib" is kept; every other file or folder at this
				// level is deleted recursively.
				if (!fileName.equals("lib")) {
					boolean isDeleted = deleteDir(new File(applicationDirectory, fileName));
					DebugLogManager.getInstance().logsForDebugging("TAG", "File /" + applicationDirectory.getAbsolutePath() + "/" + fileName + " isDeleted " + isDeleted);
				}
			}
		}
	}

	/**
	 * Deletes children depth-first because File.delete() fails on a non-empty directory. It stops
	 * at the first failure and returns false, so later siblings in that directory are left in
	 * place.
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

	public void setApiBaseUrl(String strUrl) {
		setStringValueForKey(PERSISTENCE_KEY_BASE_URL_STR, strUrl);
	}

	public String getApiBaseUrl() {

		// A stored URL always wins; the flag only picks which fallback constant is used when none
		// is stored.
		if(AppHelper.getInstance().isTesting) {
			return getStringValueForKey(PERSISTENCE_KEY_BASE_URL_STR, BASE_URL_TEST);
		}
		else {
			return getStringValueForKey(PERSISTENCE_KEY_BASE_URL_STR, BASE_URL);
		}
	}

	public void setUserStatus(String userStatus) {
		setStringValueForKey(PERSISTENCE_KEY_USER_STAUS, userStatus);
	}

	public String getUserStatus() {
		return getStringValueForKey(PERSISTENCE_KEY_USER_STAUS, AppHelper.User_State.NONE.name());
	}

	public void setUserId(String userId) {
		setStringValueForKey(PERSISTENCE_KEY_USER_ID, userId);
	}

	/**
	 * Empty string, not null, when no user id has been stored.
	 */
	public String getUserId() {
		return getStringValueForKey(PERSISTENCE_KEY_USER_ID, "");
	}

	public void setlanguage(String languageCode)
	{
		setStringValueForKey(PERSISTENCE_KEY_SELECT_LANGUAGE, languageCode);
	}
	public String getlanguage()
	{
		// Falls back to "en" until a language code is saved.
		return getStringValueForKey(PERSISTENCE_KEY_SELECT_LANGUAGE, "en");
	}

	public void	setincentButtonText(String incentButtonText){
		setStringValueForKey(PERSISTENCE_KEY_INCENT_BUTTON_TEXT, incentButtonText);
	}
	public String getincentButtonText(){
		return getStringValueForKey(PERSISTENCE_KEY_INCENT_BUTTON_TEXT, "");
	}



	/**
	 * Login state defaults to false, so a fresh install or a wiped store reads as logged out.
	 */
	public void setIsUserLogin(boolean isUserLogin) {
		setBooleanValueForKey(PERSISTENCE_KEY_PRE_IS_LOGIN, isUserLogin);
	}

	public boolean getIsUserLogin() {
		return getBooleanValueForKey(PERSISTENCE_KEY_PRE_IS_LOGIN, false);
	}
	/**
	 * Stored under the "creditsUpdated" key, defaulting to false.
	 */
	public void setBuySuccess(boolean buySuccess) {
		setBooleanValueForKey(PERSISTENCE_KEY_REFER_BUY_SUCCESS, buySuccess);
	}
	public boolean getBuySuccess(){
		return getBooleanValueForKey(PERSISTENCE_KEY_REFER_BUY_SUCCESS,false);
	}


	/**
	 * Flag, false by default, that records whether contacts need re-syncing.
	 */
	public void setIsContactRefreshRequired(boolean required) {
		setBooleanValueForKey(PERSISTENCE_KEY_CONTACT_REFRESH_NEEDED, required);
	}

	public boolean getIsContactRefreshRequired() {
		return getBooleanValueForKey(PERSISTENCE_KEY_CONTACT_REFRESH_NEEDED, false);
	}

	public void setIsContactSynced(boolean required) {
		setBooleanValueForKey(PERSISTENCE_KEY_CONTACT_SYNCED, required);
	}

	public boolean getIsContactSynced() {
		return getBooleanValueForKey(PERSISTENCE_KEY_CONTACT_SYNCED, false);
	}

	/**
	 * Prepends "Bearer " itself, so callers pass the bare token. For example, "abc" is stored as
	 * "Bearer abc", and passing "Bearer abc" would store "Bearer Bearer abc". A null token is not
	 * skipped, because concatenation turns it into "Bearer null".
	 */
	public void setAuthenticationHeader(String header) {
		setStringValueForKey(PERSISTENCE_KEY_AUTH_HEADER, "Bearer " + header);
	}

	public String getAuthenticationHeader() {
		// Default auth header used before a token has been stored
		return getStringValueForKey(PERSISTENCE_KEY_AUTH_HEADER, "Bearer J0eXAiOiJKV1QiLCJhbGciOiJIUzUxMiJ9");
	}

	public void setCountryCode(String countryCode) {
		setStringValueForKey(PERSISTENCE_KEY_COUNTRY_CODE, countryCode);
	}

	public String getCountryCode() {
		return getStringValueForKey(PERSISTENCE_KEY_CALLING_CODE, "");
	}

	public void setCallingCode(String countryCode) {
		setStringValueForKey(PERSISTENCE_KEY_CALLING_CODE, countryCode);
	}

	public String getCallingCode() {
		return getStringValueForKey(PERSISTENCE_KEY_CALLING_CODE, "");
	}

	public void setCreditHeaderText(String countryCode) {
		setStringValueForKey(PERSISTENCE_KEY_CREDIT_SCREEN_HEADER_TEXT, countryCode);
	}

	public String getCreditHeaderText() {
		return getStringValueForKey(PERSISTENCE_KEY_CREDIT_SCREEN_HEADER_TEXT, "");
	}

	public void setCreditFooterText(String footerText) {
		setStringValueForKey(PERSISTENCE_KEY_CREDIT_SCREEN_FOOTER_TEXT, footerText);
	}

	public String getCreditFooterText() {
		return getStringValueForKey(PERSISTENCE_KEY_CREDIT_SCREEN_FOOTER_TEXT, "");
	}




	public void setAlertHeaderText(String headerText) {
		setStringValueForKey(PERSISTENCE_KEY_ALERT_SCREEN_HEADER_TEXT, headerText);
	}

	public String getAlertHeaderText() {
		return getStringValueForKey(PERSISTENCE_KEY_ALERT_SCREEN_HEADER_TEXT, "");
	}


	public void setAlertFooterText(String footerText) {
		setStringValueForKey(PERSISTENCE_KEY_ALERT_SCREEN_FOOTER_TEXT, footerText);
	}

	public String getAlertFooterText() {
		return getStringValueForKey(PERSISTENCE_KEY_ALERT_SCREEN_FOOTER_TEXT, "");
	}

	public void setCreditButtonText(String buttonText) {
		setStringValueForKey(PERSISTENCE_KEY_CREDIT_SCREEN_BUTTON_TEXT, buttonText);
	}

	public String getCreditButtonText() {
		return getStringValueForKey(PERSISTENCE_KEY_CREDIT_SCREEN_BUTTON_TEXT, "");
	}

	public void setcreditsRewarded(String creditsRewarded) {
		setStringValueForKey(PERSISTENCE_KEY_CREDITS_REWARDED, creditsRewarded);
	}

	public String getcreditsRewarded() {
		return getStringValueForKey(PERSISTENCE_KEY_CREDITS_REWARDED, "");
	}

	/**
	 * Writes the same "showBannerAd" key that getShowAds reads, default false.
	 */
	public void showAds(boolean showAds) {
		setBooleanValueForKey(PERSISTENCE_KEY_SHOW_AD, showAds);
	}

	public boolean getShowAds() {
		return getBooleanValueForKey(PERSISTENCE_KEY_SHOW_AD, false);
	}

	public boolean getShowIncent() {
		return getBooleanValueForKey(PERSISTENCE_KEY_SHOW_INCENT, false);
	}

	/**
	 * Pairs with getShowIncent on the "showIncent" key, default false.
	 */
	public void setshowIncent(boolean showIncent) {
		setBooleanValueForKey(PERSISTENCE_KEY_SHOW_INCENT, showIncent);
	}


	/**
	 * Validity is kept as free text with an empty default.
	 */
	public void setValidity(String validity) {
		setStringValueForKey(PERSISTENCE_KEY_VALIDITY, validity);
	}

	public String getValidity() {
		return getStringValueForKey(PERSISTENCE_KEY_VALIDITY, "");
	}



	/**
	 * Removes every "+" from getCountryCode's result. For example, "+91" becomes "91", and an
	 * empty store gives "".
	 */
	public String getCountryCodeWithoutPlus() {
		return getCountryCode().replace("+", "");
	}

	public void setCountryName(String countryCode) {
		setStringValueForKey(PERSISTENCE_KEY_PARANET_COUNTRY_NAME, countryCode);
	}

	/**
	 * Falls back to "BHARAT" when no country name is stored.
	 */
	public String getCountryName() {
		return getStringValueForKey(PERSISTENCE_KEY_PARANET_COUNTRY_NAME, "BHARAT");
	}

	/**
	 * Stored and returned as one raw string, unparsed by this class; empty when absent.
	 */
	public String getUserConfigurationData() {
		return getStringValueForKey(PERSISTENCE_KEY_CONFIGURATION_DATA, "");
	}

	public void setUserConfigurationData(String configurationData) {
		setStringValueForKey(PERSISTENCE_KEY_CONFIGURATION_DATA, configurationData);
	}

	public String getUserProfileData() {
		return getStringValueForKey(PERSISTENCE_KEY_USER_PROFILE_DATA, "");
	}

	public void setUserProfileData(String profileData) {
		setStringValueForKey(PERSISTENCE_KEY_USER_PROFILE_DATA, profileData);
	}

	/**
	 * Mute flag, false by default.
	 */
	public void setIsMute(boolean isMute) {
		setBooleanValueForKey(PERSISTENCE_KEY_PRE_IS_MUTE, isMute);
	}

	public boolean getIsMute() {
		return getBooleanValueForKey(PERSISTENCE_KEY_PRE_IS_MUTE, false);
	}

	/**
	 * Visibility flag stored under "isVisible", false by default.
	 */
	public void setIsVisible(boolean isMute) {
		setBooleanValueForKey(PERSISTENCE_KEY_PRE_IS_VISIBLE, isMute);
	}
	public boolean getIsVisible() {
		return getBooleanValueForKey(PERSISTENCE_KEY_PRE_IS_VISIBLE, false);
	}

	/**
	 * Records whether a token refresh is still owed, false by default.
	 */
	public void setIsTokenRefreshPending(boolean isTokenRefreshPending) {
		setBooleanValueForKey(PERSISTENCE_KEY_IS_TOKEN_PENDING, isTokenRefreshPending);
	}

	public boolean getIsTokenRefreshPending() {
		return getBooleanValueForKey(PERSISTENCE_KEY_IS_TOKEN_PENDING, false);
	}

	/**
	 * Flag stored under "isReferredHit", false by default.
	 */
	public void setIsReferredHit(boolean isReferredHit) {
		setBooleanValueForKey(PERSISTENCE_KEY_REFERRED_HIT, isReferredHit);
	}

	public boolean getIsReferredHit() {
		return getBooleanValueForKey(PERSISTENCE_KEY_REFERRED_HIT, false);
	}



	public String getReferrerUrl() {
		return getStringValueForKey(PERSISTENCE_KEY_REFERRAL_URL, "");
	}

	public void setReferrerUrl(String referrerUrl) {
		setStringValueForKey(PERSISTENCE_KEY_REFERRAL_URL, referrerUrl);
	}

	/**
	 * The derived value read by getMsisdnwithcountrycode is not updated here.
	 * setMsisdnwithcountrycode must run after both this and setCallingCode to refresh it.
	 */
	public void setUserMsisdn(String userMsisdn) {
		setStringValueForKey(PERSISTENCE_KEY_USER_MSISDN, userMsisdn);
	}

	/**
	 * Builds a digits-only number prefixed with the calling code from the stored msisdn and
	 * calling code, falling back to AppHelper's country code when no calling code is stored.
	 */
	public void setMsisdnwithcountrycode() {
		String mobileNumber =  getUserMsisdn();
		String countryCode =  getCallingCode();

		if (countryCode == null || countryCode.equalsIgnoreCase("")) {
			countryCode = AppHelper.getInstance().getCountryCode();
		}
		// A leading "+" is dropped, and the country code (without its own "+") is then stripped
		// only if more than 10 digits remain. For example, "+919876543210" with the code "+91" or
		// "91" becomes "9876543210". A 10-digit number that only happens to start with the code is
		// kept whole.
		if (mobileNumber.startsWith("+")) {
			countryCode = countryCode.replace("+", "");
			int len = countryCode.length();
			mobileNumber = mobileNumber.substring(1);
			if (mobileNumber.startsWith(countryCode) && mobileNumber.length() > 10)
				mobileNumber = mobileNumber.substring(len);
		}

		// When the number had no leading "+", the code keeps any "+" of its own. For example,
		// "9876543210" with "+91" gives "+919876543210" here, which the next step turns into
		// "919876543210". "+14155550100" with "+91" keeps all its digits and becomes
		// "9114155550100".
		String userCompDetails = countryCode + mobileNumber;

		if (userCompDetails.startsWith("+")) {
			userCompDetails = userCompDetails.substring(1);
		}

		setStringValueForKey(PERSISTENCE_KEY_MSISDN_WITH_COUNTRYCODE, userCompDetails);
	}


	/**
	 * Empty until setMsisdnwithcountrycode has run at least once since the last wipe.
	 */
	public String getMsisdnwithcountrycode() {
		return getStringValueForKey(PERSISTENCE_KEY_MSISDN_WITH_COUNTRYCODE, "");
	}

	public String getUserMsisdn() {
		return getStringValueForKey(PERSISTENCE_KEY_USER_MSISDN, "");
	}

	public void setReferralLink(String referralLink) {
		setStringValueForKey(PERSISTENCE_KEY_REFERRAL_LINK, referralLink);
	}
	public String getReferralLink() {
		return getStringValueForKey(PERSISTENCE_KEY_REFERRAL_LINK, "");
	}
	public void setReferralMsg(String referralMsg) {
		setStringValueForKey(PERSISTENCE_KEY_REFERRAL_MSG, referralMsg);
	}
	public String getReferralMsg() {
		return getStringValueForKey(PERSISTENCE_KEY_REFERRAL_MSG, "");
	}
	/**
	 * Read-only here and false when absent.
	 */
	public Boolean getShowForceUpdate(){ return getBooleanValueForKey(PERSISTENCE_KEY_SHOWFORCEUPDATE,false); };

	/**
	 * Skip flag for the force-update prompt, false by default.
	 */
	public Boolean skippedForceUpdate(){ return getBooleanValueForKey(PERSISTENCE_KEY_SKIPFORCEUPDATE,false); };
	public void skipForceUpdate(Boolean skipforceUpdate){ setBooleanValueForKey(PERSISTENCE_KEY_SKIPFORCEUPDATE, skipforceUpdate); };

	/**
	 * Defaults to true, while getIsFirstTime on the "isFirstTime" key defaults to false, so the
	 * two report differently on a fresh install.
	 */
	public Boolean isFirstTime(){ return getBooleanValueForKey(PERSISTENCE_KEY_FIRSTTIME,true); };
	public void setIsFirstTime(Boolean isfirsttime){ setBooleanValueForKey(PERSISTENCE_KEY_FIRSTTIME, isfirsttime); };


	/**
	 * Defaults to true until setIsLaunchFirstTime stores a value.
	 */
	public Boolean isLaunchFirstTime(){ return getBooleanValueForKey(PERSISTENCE_KEY_LAUNCH_FIRSTTIME,true); };
	public void setIsLaunchFirstTime(Boolean islaunchfirsttime){ setBooleanValueForKey(PERSISTENCE_KEY_LAUNCH_FIRSTTIME, islaunchfirsttime); };



	public void setCheckheData(String interestData) {
		setStringValueForKey(PERSISTENCE_KEY_CHECKHE, interestData);
	}

	public String getCheckHeData() {
		return getStringValueForKey(PERSISTENCE_KEY_CHECKHE, "");
	}

	/**
	 * The pending pack id and the pending order id are stored separately; each must be set and
	 * cleared on its own.
	 */
	public void setSubPendingPackId(String status){
		setStringValueForKey(PERSISTENCE_KEY_PENDING_PACKID, status);
	}

	public String getSubPendingPackId(){
		return getStringValueForKey(PERSISTENCE_KEY_PENDING_PACKID, "");
	}

	/**
	 * Status text with an empty default.
	 */
	public void setCashfreeStatus(String status){
		setStringValueForKey(PERSISTENCE_KEY_CASHFREE_STATUS, status);
	}

	public String getCashfreeStatus(){
		return getStringValueForKey(PERSISTENCE_KEY_CASHFREE_STATUS, "");
	}

	public void setSubPendingOrderId(String status){
		setStringValueForKey(PERSISTENCE_KEY_PENDING_ORDERID, status);
	}

	public String getSubPendingOrderId(){
		return getStringValueForKey(PERSISTENCE_KEY_PENDING_ORDERID, "");
	}



	public void setOtpVendor(String otpVendor) {
		setStringValueForKey(PERSISTENCE_KEY_OTP_VENDOR, otpVendor);
	}

	/**
	 * Falls back to "other" when no vendor has been stored.
	 */
	public String getOtpVendor() {
		return getStringValueForKey(PERSISTENCE_KEY_OTP_VENDOR, "other");
	}

	/**
	 * The value is logged here and again inside setStringValueForKey.
	 */
	public void setRedeemtext(String redeemText) {
		printDebugStatement("setRedeemtext() - " + redeemText);
		setStringValueForKey(PERSISTENCE_KEY_REDEEMTEXT, redeemText);
	}

	public String getRedeemtext() {
		return getStringValueForKey(PERSISTENCE_KEY_REDEEMTEXT, "");
	}

	public void setRefernearnbottomtext(String referearnbottomText) {
		setStringValueForKey(PERSISTENCE_KEY_REFERNEARNBOTTOMTEXT, referearnbottomText);
	}

	public String getRefernearnbottomtext() {
		return getStringValueForKey(PERSISTENCE_KEY_REFERNEARNBOTTOMTEXT, "");
	}

	/**
	 * As with setRedeemtext, the value is logged twice.
	 */
	public void setRedeemOptions(String redeemOptions) {
		printDebugStatement("setRedeemOptions() - " + redeemOptions);
		setStringValueForKey(PERSISTENCE_KEY_REDEEMOPTIONSTEXT, redeemOptions);
	}

	public String getRedeemOptions() {
		return getStringValueForKey(PERSISTENCE_KEY_REDEEMOPTIONSTEXT, "");
	}

	public void setReferNowBottomtext(String refernowbottomText) {
		setStringValueForKey(PERSISTENCE_KEY_REFERNOWBOTTOMTEXT, refernowbottomText);
	}

	public String getReferNowBottomtext() {
		return getStringValueForKey(PERSISTENCE_KEY_REFERNOWBOTTOMTEXT, "");
	}

	public void setReferEarnbuttontext(String refernowbuttonText) {
		setStringValueForKey(PERSISTENCE_KEY_REFERNEARNBUTTONTEXT, refernowbuttonText);
	}

	public String getReferEarnbuttontext() {
		return getStringValueForKey(PERSISTENCE_KEY_REFERNEARNBUTTONTEXT, "");
	}



	public void setReferEarnTitle(String referearntitleText) {
		setStringValueForKey(PERSISTENCE_KEY_REFERNEARNTITLETEXT, referearntitleText);
	}

	/**
	 * Share URL text with an empty default.
	 */
	public void setReferEarnShareUrl(String refnearnShareURL) {
		setStringValueForKey(PERSISTENCE_KEY_REFERNEARNSHAREURL, refnearnShareURL);
	}


	public String getReferEarnShareUrl() {
		return getStringValueForKey(PERSISTENCE_KEY_REFERNEARNSHAREURL, "");
	}


	public String getReferEarnTitle() {
		return getStringValueForKey(PERSISTENCE_KEY_REFERNEARNTITLETEXT, "");
	}

	/**
	 * Uses the same key as setReferNowSubtitle, so either setter overwrites what both
	 * getReferEarnSubtitle and getReferNowSubtitle return.
	 */
	public void setReferEarnSubtitle(String referearnsubtitle) {
		setStringValueForKey(PERSISTENCE_KEY_REFERNOWSUBTITLETEXT, referearnsubtitle);
	}

	public String getReferEarnSubtitle() {
		return getStringValueForKey(PERSISTENCE_KEY_REFERNOWSUBTITLETEXT, "");
	}



	public void setReferNowSubtitle(String referearnsubtitle) {
		setStringValueForKey(PERSISTENCE_KEY_REFERNOWSUBTITLETEXT, referearnsubtitle);
	}

	public String getReferNowSubtitle() {
		return getStringValueForKey(PERSISTENCE_KEY_REFERNOWSUBTITLETEXT, "");
	}


	public void setReferEarnBottomButton(String referEarnBottomButton) {
		setStringValueForKey(PERSISTENCE_KEY_REFERNEARNBOTTOMBUTTONTEXT, referEarnBottomButton);
	}

	public String getReferEarnBottomButton() {
		return getStringValueForKey(PERSISTENCE_KEY_REFERNEARNBOTTOMBUTTONTEXT, "");
	}

	public void setReferCouponShare(String refercouponshare) {
		setStringValueForKey(PERSISTENCE_KEY_REFERCOUPONSHARETEXT, refercouponshare);
	}

	public String getReferCouponShare() {
		return getStringValueForKey(PERSISTENCE_KEY_REFERCOUPONSHARETEXT, "");
	}


	/**
	 * When nothing is stored, the matching getter returns the fixed message in
	 * PERSISTENCE_KEY_REFERSHARE rather than an empty string.
	 */
	public void setReferEarnShareText(String referEarnShareText) {
		setStringValueForKey(PERSISTENCE_KEY_REFERNEARNSHARETEXT, referEarnShareText);
	}
	public String getReferNowTitleText() {
		return getStringValueForKey(PERSISTENCE_KEY_REFERNNOWTITLETEXT, "");
	}
	public void setReferNowTitleText(String referNowTitleText) {
		setStringValueForKey(PERSISTENCE_KEY_REFERNNOWTITLETEXT, referNowTitleText);
	}



	public String getReferEarnShareText() {
		return getStringValueForKey(PERSISTENCE_KEY_REFERNEARNSHARETEXT, PERSISTENCE_KEY_REFERSHARE);
	}

	public void setReferEarnWinText(String referearnwintext) {
		setStringValueForKey(PERSISTENCE_KEY_REFERNEARNWINTEXT,referearnwintext);
	}

	public String getReferEarnWinText() {
		return getStringValueForKey(PERSISTENCE_KEY_REFERNEARNWINTEXT, "");
	}

	public void setReferEarnLoseText(String referearnlosetext) {
		setStringValueForKey(PERSISTENCE_KEY_REFERNEARNLOSETEXT,referearnlosetext);
	}

	public String getReferEarnLoseText() {
		return getStringValueForKey(PERSISTENCE_KEY_REFERNEARNLOSETEXT,"");
	}

	public void	setReferEarnScratchUrl(String referearnscratchurltext){
		setStringValueForKey(PERSISTENCE_KEY_REFERNEARNSCRATCHURLTEXT, referearnscratchurltext);
	}

	public String getReferEarnScratchUrl(){
		return getStringValueForKey(PERSISTENCE_KEY_REFERNEARNSCRATCHURLTEXT,"");
	}



	/**
	 * Balance is saved as the caller's text, unchanged.
	 */
	public void	setAvailableBalance(String availableBalance){
		setStringValueForKey(PERSISTENCE_KEY_AVAILABLE_BALANCE_STR, availableBalance);
	}

	public String getAvailableBalance(){
		return getStringValueForKey(PERSISTENCE_KEY_AVAILABLE_BALANCE_STR, "0");
	}
	public void	setReferEarnScratchText(String scratchText){
		setStringValueForKey(PERSISTENCE_KEY_REFEREARN_SCRATCH_TEXT, scratchText);
	}

	/**
	 * The default text contains an embedded line break.
	 */
	public String getReferEarnScratchText(){
		return getStringValueForKey(PERSISTENCE_KEY_REFEREARN_SCRATCH_TEXT, "Refer & earn on every \n friend signs up");
	}

	public void setMobileno(String mobileno) {
		setStringValueForKey(PERSISTENCE_KEY_MOBILE, mobileno);
	}
	public String getMobileno() {
		return getStringValueForKey(PERSISTENCE_KEY_MOBILE, "");
	}



	/**
	 * Defaults to true until a value is stored.
	 */
	public Boolean isDTMFChanged(){ return getBooleanValueForKey(PERSISTENCE_KEY_DTMF_CHANGED,true); };
	public void setDTMFChanged(Boolean islaunchfirsttime){ setBooleanValueForKey(PERSISTENCE_KEY_DTMF_CHANGED, islaunchfirsttime); };

	public void setSipDomain(String sipDomain) {
		setStringValueForKey(PERSISTENCE_KEY_PARENT_SIP_DOMAIN, sipDomain);
	}

	/**
	 * Falls back to a fixed host:port string when no domain has been stored.
	 */
	public String getSipDomain() {
		return getStringValueForKey(PERSISTENCE_KEY_PARENT_SIP_DOMAIN, "203.0.113.10:1183");
	}



	/**
	 * Raw configuration text, stored and returned as given.
	 */
	public void setAppConfiguration(String appConfiguration) {
		setStringValueForKey(PERSISTENCE_KEY_APP_CONFIGURATION,appConfiguration);
	}

	public String getAppConfiguration() {
		return getStringValueForKey(PERSISTENCE_KEY_APP_CONFIGURATION,"");
	}

	public void setReferAppMessages(String referAppMessages){
		setStringValueForKey(PERSISTENCE_KEY_REFER_APP_MESSAGES,referAppMessages);
	}

	public String getReferAppMessages(){
		return getStringValueForKey(PERSISTENCE_KEY_REFER_APP_MESSAGES,"");
	}


	public void	setIncentPageTitle(String incentPageTitle){
		setStringValueForKey(PERSISTENCE_KEY_INCENT_PAGE_TITLE, incentPageTitle);
	}
	public String getIncentPageTitle(){
		return getStringValueForKey(PERSISTENCE_KEY_INCENT_PAGE_TITLE, "");
	}

	public void	setIncentPageUrl(String incentPageUrl){
		setStringValueForKey(PERSISTENCE_KEY_INCENT_URL, incentPageUrl);
	}
	public String getIncentPageUrl(){
		return getStringValueForKey(PERSISTENCE_KEY_INCENT_URL, "");
	}

	/**
	 * Minutes are kept as text, empty when absent.
	 */
	public void	setRemainingMinutes(String remainingMinutes){
		setStringValueForKey(PERSISTENCE_KEY_REMAINING_MINUTES, remainingMinutes);
	}
	public String getRemainingMinutes(){
		return getStringValueForKey(PERSISTENCE_KEY_REMAINING_MINUTES, "");
	}

	/**
	 * The packs list is one raw string under the "packs" key.
	 */
	public void	setAllPacks(String packs){
		setStringValueForKey(PERSISTENCE_KEY_ALL_PACKS, packs);
	}
	public String getAllPacks(){
		return getStringValueForKey(PERSISTENCE_KEY_ALL_PACKS, "");
	}


	/**
	 * Stored under the "loginOptions" key, empty by default.
	 */
	public void	setOtherOptions(String options){
		setStringValueForKey(PERSISTENCE_KEY_LOGIN_OPTIONS, options);
	}
	public String getOtherOptions(){
		return getStringValueForKey(PERSISTENCE_KEY_LOGIN_OPTIONS, "");
	}



	/**
	 * Message text under "lowbalancealertMessage", empty by default.
	 */
	public void	setLowBalanceAlert(String lowBalanceAlertmsg){
		setStringValueForKey(PERSISTENCE_KEY_LOW_CREDITS_ALERT, lowBalanceAlertmsg);
	}
	public String getLowBalanceAlert(){
		return getStringValueForKey(PERSISTENCE_KEY_LOW_CREDITS_ALERT, "");
	}




	/**
	 * Impulse pack text, empty by default.
	 */
	public void	setImpulsePack(String impulsePack){
		setStringValueForKey(PERSISTENCE_KEY_IMPULSE_PACK, impulsePack);
	}
	public String getImpulsePack(){
		return getStringValueForKey(PERSISTENCE_KEY_IMPULSE_PACK, "");
	}





    public void	setTrendingUrl(String trendingUrl){
        setStringValueForKey(PERSISTENCE_KEY_TRENDING_URL, trendingUrl);
    }
    public String getTrendingUrl(){
        return getStringValueForKey(PERSISTENCE_KEY_TRENDING_URL, "");
    }

	/**
	 * Payment page URL, empty by default.
	 */
	public void	setCashfreeUrl(String cashfreeUrl){
		setStringValueForKey(PERSISTENCE_KEY_CASHFREE_URL, cashfreeUrl);
	}
	public String getCashfreeUrl(){
		return getStringValueForKey(PERSISTENCE_KEY_CASHFREE_URL, "");
	}

	public void	setcommonPaymentGateway(String commonPaymentGateway){
		setStringValueForKey(PERSISTENCE_KEY_COMMON_PAYMENT, commonPaymentGateway);
	}
	public String getcommonPaymentGateway(){
		return getStringValueForKey(PERSISTENCE_KEY_COMMON_PAYMENT, "");
	}


    public void	setTrendingTitle(String trendingTitle){
        setStringValueForKey(PERSISTENCE_KEY_TRENDING_TITLE, trendingTitle);
    }
    public String getTrendingTitle(){
        return getStringValueForKey(PERSISTENCE_KEY_TRENDING_TITLE, "");
    }


	/**
	 * Negative sizes are ignored by setIntValueForKey; zero is stored.
	 */
	public void setEventChunkSize(int eventChunkSize) {
		setIntValueForKey(PERSISTENCE_KEY_EVENT_CHUNK_SIZE,eventChunkSize);
	}

	/**
	 * Falls back to 5 when no size has been stored.
	 */
	public int getEventChunkSize() {
		return getIntValueForKey(PERSISTENCE_KEY_EVENT_CHUNK_SIZE,5);
	}



	public void setNextAdNumber(int nextAdNumber){
		setIntValueForKey(PERSISTENCE_KEY_NEXT_AD_NUMBER, nextAdNumber);
	}

	/**
	 * Falls back to 1, so counting starts at 1 on a fresh or wiped store.
	 */
	public int getNextAdNumber(){
		return getIntValueForKey(PERSISTENCE_KEY_NEXT_AD_NUMBER, 1);
	}


	/**
	 * Flag read by isWatchingAd, false by default.
	 */
	public void setWatchingAd(boolean isWatchingAd) {
		setBooleanValueForKey(PERSISTENCE_KEY_WATCHING_AD, isWatchingAd);
	}

	public boolean isWatchingAd() {
		return getBooleanValueForKey(PERSISTENCE_KEY_WATCHING_AD, false);
	}


	/**
	 * Trial pack text, empty by default.
	 */
	public void	setFreeTrialPack(String trialPack){
		setStringValueForKey(PERSISTENCE_KEY_FREE_TRIAL_PACK, trialPack);
	}
	public String getFreeTrialPack() {
		return getStringValueForKey(PERSISTENCE_KEY_FREE_TRIAL_PACK, "");
	}

	/**
	 * Alert text under "rechargealert", empty by default.
	 */
	public void setRechargeAlert(String rechargeAlert) {
		setStringValueForKey(PERSISTENCE_KEY_RECHARGE_ALERT, rechargeAlert);
	}
	public String getRechargeAlert() {
		return getStringValueForKey(PERSISTENCE_KEY_RECHARGE_ALERT, "");
	}


	/**
	 * Gift minutes are kept as text, empty when absent.
	 */
	public void	setGiftMinutes(String giftMinutes){
		setStringValueForKey(PERSISTENCE_KEY_GIFT_MINUTES, giftMinutes);
	}
	public String getGiftMinutes() {return getStringValueForKey(PERSISTENCE_KEY_GIFT_MINUTES, "");
	}







	public void	setUserMessage(String userMessage){
		setStringValueForKey(PERSISTENCE_KEY_USER_MESSAGE, userMessage);
	}
	public String getUserMessage() {
		return getStringValueForKey(PERSISTENCE_KEY_USER_MESSAGE, "");
	}


	/**
	 * Stored under the "gaid" key, empty until set.
	 */
	public void	setGaid(String gaid){
		setStringValueForKey(PERSISTENCE_KEY_GOOGLEAD_ID, gaid);
	}
	public String getGaid() {
		return getStringValueForKey(PERSISTENCE_KEY_GOOGLEAD_ID, "");
	}

	/**
	 * Home-screen open flag, false by default and after a wipe.
	 */
	public void setIsHomeOpen(boolean isHomeOpen) {
		setBooleanValueForKey(PERSISTENCE_KEY_IS_HOME_OPEN, isHomeOpen);
	}

	public boolean getIsHomeOpen() {
		return getBooleanValueForKey(PERSISTENCE_KEY_IS_HOME_OPEN, false);
	}



}
