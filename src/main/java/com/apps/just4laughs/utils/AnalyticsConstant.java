/*
 * Holds the event and parameter names sent to analytics as public string constants, grouped
 * roughly by screen, call flow, payment and referral. Each is a compile-time constant, so code
 * using it gets the text copied in when it is compiled, and changing a value means recompiling
 * those users. Only the string value is what gets recorded; the field name can be renamed freely,
 * but editing a value splits one event into two names in any data already collected.
 */
package com.apps.just4laughs.utils;

public class AnalyticsConstant {

    /**
     * Values mix letter case freely; they are matched exactly, so "Echo_Test_Click" and
     * "echo_test_click" would count as different names.
     */
    public final static String TEST_CLICK           = "Echo_Test_Click";
    /**
     * A lowercase, short value in the style of a parameter key rather than an event name, like
     * PAGE_NAME further down.
     */
    public final static String TYPE                 = "type";
    /**
     * These three names record which entry point started a call: keypad, contact list or recent
     * list.
     */
    public final static String CALL_VIA_KEYPAD      = "Call_via_Keypad";
    public final static String CALL_VIA_CONTACTS_LIST   = "Call_via_Contact_list";
    public final static String CALL_VIA_RECENT_LIST     = "Call_via_Recent_list";
    public final static String CALL_ERROR               = "Call_error";
    public final static String CALL_END_USER            = "Call_end_by_user";
    public final static String CALLING_SCREEN           = "Calling_Screen_opened";
    /**
     * Unlike most values, this one and CALL_STATE_CHANGE end in "::", so any text joined after
     * them is set off by that separator.
     */
    public final static String ECHO_TEST_STATE_CHANGE   = "Echo_Test_State::";
    public final static String CALL_STATE_CHANGE        = "Call_State::";
    /**
     * Start and stop come in matched pairs for each of the two test kinds.
     */
    public final static String START_ECHO_TEST          = "Echo_Test_Start_By_User";
    public final static String STOP_ECHO_TEST           = "Echo_Test_Stop_By_User";
    public final static String START_BG_TEST            = "BG_Test_Start_By_User";
    public final static String STOP_BG_TEST             = "BG_Test_Stop_By_User";
    /**
     * Ends in "::" like the state-change names above.
     */
    public final static String ECHO_CALL_ERROR          = "Echo_Call_Error::";
    public final static String CALL_SAME_NUM_NOT_ALLOWED = "Call_to_same_number_not_allowed";
    /**
     * The value "Test::" is shorter than the field name suggests; only the value is recorded.
     */
    public final static String VOICE_ECHO               = "Test::";
    /**
     * The names from here to HOME_SCREEN each mark a screen being opened.
     */
    public final static String RECENT_LIST_SCREEN       = "Recent_List_Opened";
    public final static String CONTACT_LIST_SCREEN      = "Contact_List_Opened";
    public final static String KEYPAD                   = "Keypad_Opened";
    public final static String BACKGROUND_TEST          = "BG_Test";
    public final static String HOME_SCREEN              = "Home_Screen_Opened";
    /**
     * Clicks and tab selections; VOICE_TAB and BACKGROUND_TAB name the two tabs that can be
     * selected.
     */
    public final static String INVITE_FRIENDS           = "Invite_friends_clicked";
    public final static String VIP_PASS_CLICKED         = "Vip_Pass_Buy_Clicked";
    public final static String GET_CREDITS_CLICK        = "Get_Credits_Click";
    public final static String VOICE_TAB                = "Voice_Tab_selected";
    public final static String BACKGROUND_TAB           = "Background_Tab_selected";
    public final static String S_MENU                   = "Side_Menu_Open";
    public final static String BG_TEST_CLICK            = "BG_Test_Click";
    /**
     * App launch, then the screens of the sign-in path in the values' own words: OTP, login and
     * intro.
     */
    public final static String APP_START                = "App_Launch";
    public final static String OTP_SCREEN               = "Otp_Screen_Opened";
    public final static String LOGIN_SCREEN             = "Login_Screen_Opened";
    public final static String INTRO_SCREEN             = "Intro_Screen_Opened";
    public final static String HELP_FAQ_SCREEN          = "Help_Faq_Opened";
    public final static String TNC_LINK_CLICK           = "TNC_Opened";
    public final static String PRIVACY_POLICY_LINK_CLICK = "Privacy_policy_Opened";
    /**
     * Success and failure pairs; ACCOUNT_INIT_* fields carry "Verify_OTP" values, so events are
     * recorded under the OTP names, not the field names.
     */
    public final static String APP_DATA_SUCCESS = "App_Data_Success";
    public final static String APP_DATA_FAILED  = "App_Data_Failed";
    public final static String ACCOUNT_INIT_SUCCESS = "Verify_OTP_Success";
    public final static String ACCOUNT_INIT_FAILED  = "Verify_OTP_Failed";
    public final static String CONTACT_US       = "Contact_us_opened";
    public final static String ABOUT_US_SCREEN  = "About_us_Opened";

    /**
     * Records a call started from a bottom dialog, separate from the three entry points listed
     * above.
     */
    public final static String CALL_FROM_BOTTOM_DIALOG = "Call_From_Bottom_Dialog";

    /**
     * Recharge screen names, followed by OTP request and resend outcomes, each as a success and
     * failure pair.
     */
    public final static String RECHARGE_SCREEN  = "Recharge_Screen_Opened";
    public final static String RECHARGE_BUY_NOW_CLICK  = "Recharge_Buy_Now_Click";
    public final static String RECHARGE_VIA_CALLING = "Recharge_opened_via_calling_screen";
    public final static String REQUEST_OTP_SUCCESS = "Request_OTP_Success";
    public final static String REQUEST_OTP_FAIL = "Request_OTP_Failed";
    public final static String RESEND_OTP_SUCCESS = "Resend_OTP_Success";
    public final static String RESEND_OTP_FAIL = "Resend_OTP_Failed";
    public final static String RESEND_OTP_CLICK = "Resend_OTP_Click";
    public final static String OTP_VERIFY = "OTP_Verify_Click";
    public final static String CONTACT_US_SUBMIT = "Contact_us_submit_click";

    /**
     * Intro screen actions; checking and unchecking the terms box are two separate names rather
     * than one name with a state.
     */
    public final static String INTRO_CONTINUE_CLICK = "Intro_Continue_Clicked";
    public final static String INTRO_TNC_CHECKED    = "Intro_TnC_Agree_Checked";
    public final static String INTRO_TNC_UNCHECKED  = "Intro_TnC_Agree_Unchecked";
    public final static String LOGIN_VERIFY  = "Login_Verify_Click";
    /**
     * Recorded when the login number is judged invalid.
     */
    public final static String LOGIN_INVALID_NUM = "Login_Invalid_Number_Entered";

    /**
     * This value ends in a trailing underscore, so any text joined after it is set off by "_".
     */
    public final static String IMPULSE_PACK_BUY_CLICK           = "Special_top_up_pack_buy_click_";
    /**
     * For each pack kind the two payment routes get their own names, ending "via_google" and
     * "via_cashfree".
     */
    public final static String IMPULSE_PACK_BUY_CLICK_GOOGLE    = "Special_top_up_pack_pay_via_google";
    public final static String IMPULSE_PACK_BUY_CLICK_CASHFREE  = "Special_top_up_pack_pay_via_cashfree";
    public final static String RECHARGE_BUY_CLICK_CASHFREE    = "Recharge_via_cashfree";
    public final static String RECHARGE_BUY_CLICK_GOOGLE  = "Recharge_via_google";
    public final static String IMPULSE_PACK_POPUP   = "Special_top_up_pack_popup_opens";
    /**
     * These two values are lowercase and say "impulse", unlike the "Special_top_up" names around
     * them.
     */
    public final static String IMPULSE_PACK_CLOSE_CLICK = "impulse_pop_up_closed";
    public final static String IMPULSE_BUY_NOW_CLICKED = "impulse_pack_buy_clicked";
    /**
     * One name per Google payment outcome, from developer error to item not owned, followed by
     * general error and failure names.
     */
    public final static String GOOGLE_DEVELOPER_ERROR = "Google_Payment_Developer_Error";
    public final static String GOOGLE_SERVICE_UNAVAILABLE = "Google_Payment_Service_Unavailable";
    public final static String GOOGLE_SERVICE_DISCONNECTED = "Google_Payment_Service_Disconnected";
    public final static String GOOGLE_FEATURE_NOT_SUPPORTED = "Google_Payment_Feature_Not_Supported";
    public final static String GOOGLE_ITEM_ALREADY_OWNED = "Google_Payment_Item_Already_Owned";
    public final static String GOOGLE_ITEM_UNAVAILABLE = "Google_Payment_Item_Unavailable";
    public final static String GOOGLE_ITEM_BILLING_UNAVAILABLE = "Google_Payment_Item_Billing_Unavailable";
    public final static String GOOGLE_BILLING_OK = "Google_Payment_OK";
    public final static String GOOGLE_USER_CANCELED = "Google_Payment_User_Canceled";
    public final static String GOOGLE_SERVICE_TIMEOUT = "Google_Payment_Service_Timeout";
    public final static String GOOGLE_ITEM_NOT_OWNED = "Google_Payment_Item_Not_Owned";
    public final static String GOOGLE_BILLING_ERROR = "Google_Payment_Error";
    public final static String GOOGLE_PAYMENT_FAILED = "Google_Payment_Failed";
    public final static String GOOGLE_SUCCESSFUL_PURCHASE = "Google_SuccessfulL_Purchase";
    /**
     * Outcome of completing a payment whatever the route: success, failure, or still in process.
     */
    public final static String COMPLETE_PAYMENT_SUCCESS = "Payment_Successful";
    public final static String COMPLETE_PAYMENT_FAILED = "Payment_Failed";
    public final static String COMPLETE_PAYMENT_INPROCESS = "Payment_In_Process";
    public final static String CONSUME_PURCHASE = "Consume_purchase";


    /**
     * From here on the fields use "static final" rather than "final static"; both orders mean the
     * same in Java.
     */
    public final static String DEVICE_REMOVED   = "Device_Removed";
    public static final String QUITS = "App_Exit";
    /**
     * A lowercase key in the same style as TYPE.
     */
    public static final String PAGE_NAME = "page_name";
    public static final String CASHFREE_BUY = "Cashfree_Buy";
    public static final String CASHFREE_POPUP_OPENED = "Cashfree_Pop_Up_opened";
    public static final String CASHFREE_POPUP_SKIP = "Cashfree_Popup_Skip_clicked";
    /**
     * Alerts and screens from the calling and menu flows, plus names for calls that were refused.
     */
    public static final String LOW_BALANCE_ALERT = "Low_balance_alert_popup";
    public static final String VIP_PASS_SCREEN = "VIP_Pass_list_Opened";
    public static final String LANG_CHANGE_OTP_MENU = "Language_change_click_from_OTP_menu";
    public static final String LANG_CHANGE_LOGIN_MENU = "Language_change_click_from_Login_menu";
    public static final String CALL_TO_INAVLID_NUM = "Call_to_Invalid_Num_not_allowed";
    public static final String CALL_WITHOUT_TEST = "Call_Direct_Click";
    public static final String GAMES_SCREEN = "Games_Screen_Opened";
    /**
     * Success, failure and screen-opened names for the GoPay route.
     */
    public static final String GOPAY_FAILED = "GoPay_Payment_Failed";
    public static final String GOPAY_SUCCESS = "GoPay_Payment_Success";
    public static final String GOPAY_WEB_ACTIVITY = "GoPay_Screen_Opened";
    /**
     * One name per install-referrer connection outcome, then the result of saving referrer data
     * through the API.
     */
    public static final String LOG_INSTALL_REFERRER_OK = "Install_Referrer_Ok";
    public static final String LOG_INSTALL_REFERRER_FEATURE_NOT_SUPPORTED = "Install_Referrer_feature_not_supported";
    public static final String LOG_INSTALL_REFERRER_DEVELOPER_ERROR = "Install_Referrer_developer_error";
    public static final String LOG_INSTALL_REFERRER_SERVICE_UNAVAILABLE = "Install_Referrer_service_unavailable";
    public static final String LOG_INSTALL_REFERRER_SERVICE_DISCONNECTED = "Install_Referrer_service_disconnected";
    public static final String LOG_SAVE_REFERRER_API_SUCCESS = "save_Referrer_api_success";
    public static final String LOG_SAVE_REFERRER_API_FAIL = "save_Referrer_api_fail";
    /**
     * Free-trial pack purchase route names, then open and close pairs for the free-trial and
     * free-credits popups.
     */
    public static final String FREE_TRIAL_BUY_CLICK_GOOGLE = "Free_trial_pack_pay_via_google";
    public static final String FREE_TRIAL_BUY_CLICK_CASHFREE = "Free_trial_pack_pay_via_cashfree";
    public static final String FREE_TRIAL_POPUP = "Free_Trial_Popup_Opened";
    public static final String FREE_TRIAL_POPUP_SKIP = "Free_Trial_pop_up_skip"  ;
    public static final String FREE_CREDITS_POPUP_OPENS = "Free_credits_alert_opened";
    public static final String FREE_CREDITS_POPUP_CLOSES = "Free_credits_alert_closed"  ;
    public static final String FREE_CREDITS_USED_POPUP_OPENS = "Free_credits_used_alert_opened";
    public static final String FREE_CREDITS_USED_POPUP_CLOSES = "Free_credits_used_alert_closed"  ;
    /**
     * Remaining popup, link and language-selection names; the three LOGIN_SCREEN_LANG names cover
     * the popup opening, submit and cancel.
     */
    public static final String IMPULSE_PACK_POPUP_CLOSE_BY_USER= "Special_top_up_pack_popup_closed_by_user";
    public static final String CLICKED_BRANCH_LINK = "clicked_branch_link";
    public static final String FREETRIAL_BUY_NOW_CLICKED = "free_trial_pack_buy_clicked";
    public static final String LOGIN_SCREEN_LANG_POPUP = "Login_Screen_Select_Language_Popup_Opens";
    public static final String LOGIN_SCREEN_LANG_POPUP_SUBMIT = "Login_Screen_Language_Popup_Submit_Click";
    public static final String LOGIN_SCREEN_LANG_POPUP_CANCEL = "Login_Screen_Language_Popup_Cancel_Click";
    public static final String SEL_LANG_SCREEN = "Select_language_Opened";


}
