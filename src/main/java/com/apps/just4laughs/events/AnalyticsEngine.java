/*
 * Builds analytics events for screens, logins, OTP steps, calls, purchases and app lifecycle
 * changes, each as an EventModel with a type string taken from EventType and a JSON string of
 * parameters keyed by ApisKey names. Each event method follows the same path: create a model, set
 * its type, fill a JSONObject, store that object's text as the event data, then hand the model to
 * sendEventListener. That hook is empty here, so a subclass decides where events go, and this
 * class on its own builds events and drops them. The time comes from System.currentTimeMillis and
 * is written either to the model's ts field or into the JSON under "ts", depending on the method.
 */
package com.apps.just4laughs.events;

import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsEngine {

    private static final String LOG_TAG = "AnalyticsEngine :: ";

    /**
     * event type keys
     *
     * @description all Event Type Key Are defined here
     */
    public enum EventType {
        /**
         * Each constant carries the wire name recorded as the event type. The stored and uploaded
         * events hold that text, not the constant's identifier, so renaming a constant changes
         * nothing on the wire, while editing its string changes the event name.
         */
        screenOpen("screen"),
        echoTest("echo_test"),
        bgTest("bg_test"),
        echoClose("echo_close"),
        bgtestClose("bgtest_close"),
        gamesClick("games_click"),
        vipPassClick("vip_pass_click"),
        watchadclick("watch_ad_click"),
        sociallogin("sociallogin"),
        callAttempt("call_attempted"),
        callConnected("call_connected"),
        callError("call_error"),
        enterBackground("background"),
        enterForeground("foreground"),
        apiFailure("api_fail"),
        contactUs("contact_us"),
        appPermission("permission"),
        deviceRemoved("device_removed"),
        otpMethod("otp_method"),
        sendOtp("send_otp_click"),
        resendOtp("resend_otp_click"),
        verifyOtp("verify_otp_click"),
        buypack("buy_pack"),
        impulsepopupclose("close_impulse_popup"),
        trialpopupclose("close_trial_popup"),
        buytrialpack("buy_trial_pack"),
        premiumItemSel("premium_item_sel"),
        homeCallClick("home_call_click"),
        buyimpulsepack("buy_impulse_pack"),
        buysubscription("buy_subscription"),

        subPackSelection("pack_sel"),
        referNowSelection("refer_now_sel"),

        register("register"),

        webview("webview"),
        start("start"),
        availableMemory("available_memory"),

        cashfreePaynowclick("cashfree_paynow_click"),
        cashfreeSkipclick("cashfree_skip_click"),
        installReferrerReceived("install_referrer_received"),
        installReferrerNotReceived("install_referrer_not_received"),

        /**
         * languageChnage is the constant used by languageSettings, and its text "lang_sel" is what
         * gets recorded.
         */
        languageChnage("lang_sel"),
        redeemSelection("redeem_pack_sel");


        /**
         * Set once by the constructor and never changed, so every constant keeps a fixed wire
         * name.
         */
        private final String text;

        /**
         * Reverse lookup from wire name to constant, done as a linear scan over values() in
         * declaration order. The match ignores case, so "SCREEN" resolves to screenOpen. Unknown
         * text returns null rather than throwing, and so does null, because equalsIgnoreCase(null)
         * is false, so callers must check the result.
         */
        public static EventType fromString(String text) {
            for (EventType eventType : EventType.values()) {
                if (eventType.text.equalsIgnoreCase(text)) {
                    return eventType;
                }
            }
            return null;
        }

        private EventType(final String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

    }

    /**
     * api keys
     *
     * @description all APIs parameters are defined here
     */
    public enum ApisKey {
        /**
         * These constants are always used through name(), so each identifier is itself the JSON
         * key. Renaming one, such as packId, changes the key written into every event that uses
         * it, and the receiving side sees a different field.
         */
        name,
        ts,
        otpVendor,
        otpCode,
        categoryId,
        userId,
        bparty,
        action,
        videoId,
        cid,
        imageId,
        reason,
        parameter,
        permissionType,
        status,
        reasonid,
        cc,
        source,
        msisdn,
        error,
        device_info,
        mcc_mnc,
        language,
        type,
        sharename,

        email,
        webpage,
        registertype,
        logintype,
        nextadNumber,
        internalmemorysize,

        transactionId,
        packInappId,
        packId,
        referrer_data

    }


    /**
     * open screen event
     *
     * @description  this event parameter capture the name of screen which is open.
     */
    public void openScreen(EventTypeKeys.Screens screenName) {
        // This method carries the timestamp inside the JSON under ts and does not call setTs on
        // the model, unlike most methods below.
        EventModel eventModel = new EventModel();
        eventModel.setEventType(EventType.screenOpen.getText());
        JSONObject jsonObject = new JSONObject();
        try {
            // The screen's getText value is recorded, not the enum identifier.
            jsonObject.put(ApisKey.name.name(), screenName.getText());
            jsonObject.put(ApisKey.ts.name(), System.currentTimeMillis());
            // setEventData sits inside the try, so if a put throws, the model is still sent but
            // without any event data assigned. Most methods here share this pattern.
            eventModel.setEventData(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(eventModel);
    }


    /**
     * Records the e-mail and registration type. The timestamp goes into the JSON rather than the
     * model's ts.
     */
    public void register(String email, String type) {
        EventModel eventModel = new EventModel();
        eventModel.setEventType(EventType.register.getText());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ApisKey.email.name(), email);
            jsonObject.put(ApisKey.registertype.name(), type);
            jsonObject.put(ApisKey.ts.name(), System.currentTimeMillis());
            eventModel.setEventData(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(eventModel);
    }

    /**
     * Web View Event
     *
     * @description Register the event which captures the opened web page.
     */
    public void openWeb(String url) {
        // Stores the opened URL under the webpage key, with the timestamp on the model.
        EventModel eventModel = new EventModel();
        eventModel.setEventType(EventType.webview.getText());
        eventModel.setTs(System.currentTimeMillis());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ApisKey.webpage.name(), url);
            eventModel.setEventData(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(eventModel);
    }


    /**
     * Watch Ad Click Event
     *
     * @param nextadNumber capture next ad number
     * @description Register the event which raised on watch ad click.
     */
    public void watchAdClick(int nextadNumber) {
        // The int is stored as a JSON number, not as a string.
        EventModel eventModel = new EventModel();
        eventModel.setEventType(EventType.watchadclick.getText());
        eventModel.setTs(System.currentTimeMillis());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ApisKey.nextadNumber.name(), nextadNumber);
            eventModel.setEventData(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(eventModel);
    }


    /**
     * Send Otp Event
     *
     * @description Send Otp events which are raised on sending otp.
     */
    public void sendOtp() {
        // The OTP vendor is not passed in. It is read from shared preferences at the moment the
        // event is built.
        EventModel eventModel = new EventModel();
        eventModel.setEventType(EventType.sendOtp.getText());
        eventModel.setTs(System.currentTimeMillis());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ApisKey.otpVendor.name(), AppSharedPrefs.getInstance().getOtpVendor());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike most methods, this call sits after the try, so event data is assigned even when
        // the put fails.
        eventModel.setEventData(jsonObject.toString());
        sendEventListener(eventModel);

    }

    /**
     * Games Click Event
     */
    public void gamesClick() {
        // Even with no parameters, the empty JSONObject is serialized, so the event data is "{}".
        // Anything that later parses it gets an empty object rather than nothing.
        EventModel eventModel = new EventModel();
        eventModel.setEventType(EventType.gamesClick.getText());
        eventModel.setTs(System.currentTimeMillis());

        JSONObject JsonObject = new JSONObject();

        eventModel.setEventData(JsonObject.toString());

        sendEventListener(eventModel);
    }

    /**
     * VIP PASS Click Event
     */
    public void vipPassClick() {
        // Same empty-payload pattern as gamesClick.
        EventModel eventModel = new EventModel();
        eventModel.setEventType(EventType.vipPassClick.getText());
        eventModel.setTs(System.currentTimeMillis());

        JSONObject JsonObject = new JSONObject();

        eventModel.setEventData(JsonObject.toString());

        sendEventListener(eventModel);
    }


    /**
     * Event
     *
     * @description used when cashfree paynow click event will generated.
     */
    public void cashfreePaynowclick(String packid, String transactionId, String packinappId) {
        // The arguments arrive as pack id, transaction id, then in-app id, which differs from the
        // order the keys are written. Callers must pass the transaction id second.
        EventModel eventModel = new EventModel();
        eventModel.setEventType(EventType.cashfreePaynowclick.getText());
        eventModel.setTs(System.currentTimeMillis());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ApisKey.packId.name(), packid);
            jsonObject.put(ApisKey.packInappId.name(), packinappId);
            jsonObject.put(ApisKey.transactionId.name(), transactionId);

            eventModel.setEventData(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(eventModel);
    }


    /**
     * Event
     *
     * @description used when cashfree skip click event will generated.
     */
    public void cashfreeSkipclick(String packid, String packinappId) {
        // Same pack keys as the pay-now event, but with no transaction id.
        EventModel eventModel = new EventModel();
        eventModel.setEventType(EventType.cashfreeSkipclick.getText());
        eventModel.setTs(System.currentTimeMillis());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ApisKey.packId.name(), packid);
            jsonObject.put(ApisKey.packInappId.name(), packinappId);


            eventModel.setEventData(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(eventModel);
    }


    /**
     * Event
     *
     * @description used when available memory event will generated.
     */
    public void checkAvailableMemory(String memorysize) {
        // The memory size is recorded exactly as the caller formats it. No conversion or unit is
        // applied here.
        EventModel eventModel = new EventModel();
        eventModel.setEventType(EventType.availableMemory.getText());
        eventModel.setTs(System.currentTimeMillis());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ApisKey.internalmemorysize.name(), memorysize);


            eventModel.setEventData(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(eventModel);
    }


    /**
     * Event
     *
     * @description used when call attempt event will generated.
     */
    public void callAttempt(String bParty) {
        // The called party goes under the "bparty" key. callConnected and callError use the same
        // key, so the three events can be matched up.
        EventModel eventModel = new EventModel();
        eventModel.setEventType(EventType.callAttempt.getText());
        eventModel.setTs(System.currentTimeMillis());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ApisKey.bparty.name(), bParty);


            eventModel.setEventData(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(eventModel);
    }


    /**
     * Event
     *
     * @description used when call connected event will generated.
     */
    public void callConnected(String bParty) {
        EventModel eventModel = new EventModel();
        eventModel.setEventType(EventType.callConnected.getText());
        eventModel.setTs(System.currentTimeMillis());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ApisKey.bparty.name(), bParty);

            eventModel.setEventData(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(eventModel);
    }

    /**
     * Event
     *
     * @description used when call error event will generated.
     */
    public void callError(String bParty, String error) {
        // The error text is stored under the "reason" key, not "error". apiFailure is the method
        // here that writes "error".
        EventModel eventModel = new EventModel();
        eventModel.setEventType(EventType.callError.getText());
        eventModel.setTs(System.currentTimeMillis());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ApisKey.bparty.name(), bParty);
            jsonObject.put(ApisKey.reason.name(), error);

            eventModel.setEventData(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(eventModel);
    }


    /**
     * Start Event
     */
    public void start() {
        // Empty payload, so the event data is "{}".
        EventModel eventModel = new EventModel();
        eventModel.setEventType(EventType.start.getText());
        eventModel.setTs(System.currentTimeMillis());

        JSONObject JsonObject = new JSONObject();

        eventModel.setEventData(JsonObject.toString());

        sendEventListener(eventModel);
    }


    /**
     * Enter Back Ground Event
     *
     * @description Register the App Enters In Background Events.
     */
    public void enterBackground() {
        // Empty payload. Only the type and the model timestamp distinguish background from
        // foreground.
        EventModel eventModel = new EventModel();
        eventModel.setEventType(EventType.enterBackground.getText());
        eventModel.setTs(System.currentTimeMillis());

        JSONObject JsonObject = new JSONObject();

        eventModel.setEventData(JsonObject.toString());

        sendEventListener(eventModel);
    }


    /**
     * Enter Fore Ground Event
     *
     * @description Register the App Enters In Foreground Events.
     */
    public void enterForeground() {
        // Mirror of enterBackground, recording the foreground type.
        EventModel eventModel = new EventModel();
        eventModel.setEventType(EventType.enterForeground.getText());
        eventModel.setTs(System.currentTimeMillis());

        JSONObject JsonObject = new JSONObject();

        eventModel.setEventData(JsonObject.toString());
        sendEventListener(eventModel);
    }

    /**
     * API Failure Event
     *
     * @param apiName capture which API Failed
     * @param error   capture error trace
     * @description Register the api failure events.
     */
    public void apiFailure(String apiName, String error) {
        // The failed API's name reuses the generic "name" key, alongside its error text under
        // "error".
        EventModel eventModel = new EventModel();
        eventModel.setEventType(EventType.apiFailure.getText());
        eventModel.setTs(System.currentTimeMillis());

        JSONObject JsonObject = new JSONObject();
        try {
            JsonObject.put(ApisKey.name.name(), apiName);
            JsonObject.put(ApisKey.error.name(), error);
            eventModel.setEventData(JsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(eventModel);
    }


    /**
     * Install Referrer Event
     *
     * @param referrerData capture referrerData
     */
    public void installReferrerReceived(String referrerData) {
        // The referrer data is stored as the single string received, under referrer_data.
        EventModel eventModel = new EventModel();
        eventModel.setEventType(EventType.installReferrerReceived.getText());
        eventModel.setTs(System.currentTimeMillis());

        JSONObject JsonObject = new JSONObject();
        try {
            JsonObject.put(ApisKey.referrer_data.name(), referrerData);

            eventModel.setEventData(JsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(eventModel);
    }


    /**
     * Install Referrer Not Received Event
     *
     * @param reason capture reason
     */
    public void installReferrerNotReceived(String reason) {
        // Only a reason string is recorded for a missing referrer.
        EventModel eventModel = new EventModel();
        eventModel.setEventType(EventType.installReferrerNotReceived.getText());
        eventModel.setTs(System.currentTimeMillis());

        JSONObject JsonObject = new JSONObject();
        try {
            JsonObject.put(ApisKey.reason.name(), reason);

            eventModel.setEventData(JsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(eventModel);
    }


    /**
     * Echo Test Event
     *
     * @param type capture test type; "voice" is an echo test, anything else a bg test
     * @param name capture name
     */
    public void echoTest(String type, String name) {
        EventModel eventModel = new EventModel();
        // The comparison is case-sensitive, so only the exact value "voice" records echo_test.
        // "Voice", an empty string or null all record bg_test. The raw type is still put in the
        // payload either way.
        if (type != null && !type.isEmpty() && type.equals("voice")) {
            eventModel.setEventType(EventType.echoTest.getText());
        } else {
            eventModel.setEventType(EventType.bgTest.getText());
        }
        eventModel.setTs(System.currentTimeMillis());

        JSONObject JsonObject = new JSONObject();
        try {
            JsonObject.put(ApisKey.type.name(), type);
            JsonObject.put(ApisKey.name.name(), name);
            eventModel.setEventData(JsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(eventModel);
    }


    /**
     * Echo Close Event
     *
     * @param type capture test type; "voice" is an echo close, anything else a bg test close
     * @param name capture name
     */
    public void echoClose(String type, String name) {
        EventModel eventModel = new EventModel();
        // Same rule as echoTest: only "voice" records echo_close, and any other value records
        // bgtest_close.
        if (type != null && !type.isEmpty() && type.equals("voice")) {
            eventModel.setEventType(EventType.echoClose.getText());
        } else {
            eventModel.setEventType(EventType.bgtestClose.getText());
        }
        eventModel.setTs(System.currentTimeMillis());

        JSONObject JsonObject = new JSONObject();
        try {
            JsonObject.put(ApisKey.type.name(), type);
            JsonObject.put(ApisKey.name.name(), name);
            eventModel.setEventData(JsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(eventModel);
    }

    /**
     * Premium Item Click Event
     *
     * @param type capture item type
     * @param name capture item name
     * @description this event trigger on premium item click
     */
    public void premiumItemClick(String type, String name) {
        // The item type and name are stored under the generic "type" and "name" keys.
        EventModel eventModel = new EventModel();
        eventModel.setEventType(EventType.premiumItemSel.getText());
        eventModel.setTs(System.currentTimeMillis());

        JSONObject JsonObject = new JSONObject();
        try {
            JsonObject.put(ApisKey.type.name(), type);
            JsonObject.put(ApisKey.name.name(), name);
            eventModel.setEventData(JsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(eventModel);
    }


    /**
     * Impulse Popup close Event
     *
     * @param packid capture id
     * @description this event trigger on Impulse Popup close
     */
    public void impulsePopupClosed(String packid) {
        // Only the pack id is recorded when the popup closes.
        EventModel eventModel = new EventModel();
        eventModel.setEventType(EventType.impulsepopupclose.getText());
        eventModel.setTs(System.currentTimeMillis());

        JSONObject JsonObject = new JSONObject();
        try {
            JsonObject.put(ApisKey.packId.name(), packid);
            eventModel.setEventData(JsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(eventModel);
    }


    /**
     * Buy Impulse Pack Event
     *
     * @param packid capture id
     * @description this event trigger on buying the impulse pack
     */
    public void buyImpulse(String packid, String txnId, boolean status) {
        // The status is stored as a JSON boolean. subscription, by contrast, stores its status as
        // a string.
        EventModel eventModel = new EventModel();
        eventModel.setEventType(EventType.buyimpulsepack.getText());
        eventModel.setTs(System.currentTimeMillis());

        JSONObject JsonObject = new JSONObject();
        try {
            JsonObject.put(ApisKey.packId.name(), packid);
            JsonObject.put(ApisKey.transactionId.name(), txnId);
            JsonObject.put(ApisKey.status.name(), status);
            eventModel.setEventData(JsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(eventModel);
    }


    /**
     * Free Trial Popup close Event
     *
     * @param packid capture id
     * @description this event trigger on Free Trial close
     */
    public void freeTrialPopupClosed(String packid) {
        // Same single pack-id payload as impulsePopupClosed, under the trial-popup type.
        EventModel eventModel = new EventModel();
        eventModel.setEventType(EventType.trialpopupclose.getText());
        eventModel.setTs(System.currentTimeMillis());

        JSONObject JsonObject = new JSONObject();
        try {
            JsonObject.put(ApisKey.packId.name(), packid);
            eventModel.setEventData(JsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(eventModel);
    }


    /**
     * Free Trial Buy Event
     *
     * @param packid capture id
     * @description this event trigger on Buy Free Trial click
     */
    public void buyFreeTrial(String packid, String txnId, boolean status) {
        // Same payload shape as buyImpulse, with a boolean status, under the trial-pack type.
        EventModel eventModel = new EventModel();
        eventModel.setEventType(EventType.buytrialpack.getText());
        eventModel.setTs(System.currentTimeMillis());

        JSONObject JsonObject = new JSONObject();
        try {
            JsonObject.put(ApisKey.packId.name(), packid);
            JsonObject.put(ApisKey.transactionId.name(), txnId);
            JsonObject.put(ApisKey.status.name(), status);
            eventModel.setEventData(JsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(eventModel);

    }


    /**
     * Call Item Click Event
     *
     * @param type capture item type
     * @param name capture item name
     * @description this event trigger on Call Item click
     */
    public void homeCallClick(String type, String name) {
        // Same type and name payload as premiumItemClick, under the home-call type.
        EventModel eventModel = new EventModel();
        eventModel.setEventType(EventType.homeCallClick.getText());
        eventModel.setTs(System.currentTimeMillis());

        JSONObject JsonObject = new JSONObject();
        try {
            JsonObject.put(ApisKey.type.name(), type);
            JsonObject.put(ApisKey.name.name(), name);
            eventModel.setEventData(JsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(eventModel);
    }


    /**
     * Permission Model Event
     *
     * @param name   capture permission type
     * @param status capture permission status
     * @description this event trigger on Permission Model appear
     */
    public void appPermission(String name, boolean status) {
        String mStatus;
        // Converts the flag to text: true gives "Allow" and false gives "Disallow". The timestamp
        // goes into the JSON, not the model.
        if (!status) {
            mStatus = "Disallow";
        } else {
            mStatus = "Allow";
        }
        EventModel eventModel = new EventModel();
        eventModel.setEventType(EventType.appPermission.getText());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ApisKey.name.name(), name);
            jsonObject.put(ApisKey.status.name(), mStatus);
            jsonObject.put(ApisKey.ts.name(), System.currentTimeMillis());
            eventModel.setEventData(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(eventModel);
    }

    /**
     * Device Remove Event
     */
    public void deviceRemoved() {
        // Empty payload, so the event data is "{}".
        EventModel eventModel = new EventModel();
        eventModel.setEventType(EventType.deviceRemoved.getText());
        eventModel.setTs(System.currentTimeMillis());

        JSONObject jsonObject = new JSONObject();
        eventModel.setEventData(jsonObject.toString());
        sendEventListener(eventModel);
    }


    /**
     * Otp Method Event
     *
     * @param method capture otp method
     * @description used when Customer select otp method.
     */
    public void registrationMethod(String method) {
        // Records an otp_method event. Device info and the primary MCC and MNC are read from
        // AppHelper at call time and joined with ":", so MCC 404 with MNC 45 gives "404:45". The
        // timestamp sits in the JSON.
        EventModel eventModel = new EventModel();
        eventModel.setEventType(EventType.otpMethod.getText());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ApisKey.name.name(), method);
            jsonObject.put(ApisKey.device_info.name(), AppHelper.getInstance().getDeviceInfo());
            jsonObject.put(ApisKey.mcc_mnc.name(), AppHelper.getInstance().getPrimaryMcc() + ":" + AppHelper.getInstance().getPrimaryMnc());
            jsonObject.put(ApisKey.ts.name(), System.currentTimeMillis());
            eventModel.setEventData(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(eventModel);
    }


    /**
     * Resend Otp Event
     *
     * @description used when Customer resend otp.
     */
    public void resendOtp() {
        // As in sendOtp, the vendor comes from shared preferences rather than from the caller.
        EventModel eventModel = new EventModel();
        eventModel.setEventType(EventType.resendOtp.getText());
        eventModel.setTs(System.currentTimeMillis());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ApisKey.otpVendor.name(), AppSharedPrefs.getInstance().getOtpVendor());
            eventModel.setEventData(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(eventModel);
    }


    /**
     * Verify Otp Event
     *
     * @param otpCode capture entered otp
     * @description used when Customer verify otp.
     */
    public void verifyOtpClick(String otpCode) {
        // The entered code is stored in the payload together with the vendor. The subclass masks
        // it only in its debug log line.
        EventModel eventModel = new EventModel();
        eventModel.setEventType(EventType.verifyOtp.getText());
        eventModel.setTs(System.currentTimeMillis());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ApisKey.otpVendor.name(), AppSharedPrefs.getInstance().getOtpVendor());
            jsonObject.put(ApisKey.otpCode.name(), otpCode);
            eventModel.setEventData(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(eventModel);

    }


    /**
     * Buy Subscription Event
     *
     * @param packid capture id
     * @param status capture status
     * @description this event trigger on Buy Subscription
     */
    public void subscription(String packid, String status) {
        // The status is a caller-supplied string, unlike the boolean status in the buy-pack
        // events.
        EventModel eventModel = new EventModel();
        eventModel.setEventType(EventType.buysubscription.getText());
        eventModel.setTs(System.currentTimeMillis());

        JSONObject JsonObject = new JSONObject();
        try {
            JsonObject.put(ApisKey.packId.name(), packid);
            JsonObject.put(ApisKey.status.name(), status);
            eventModel.setEventData(JsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(eventModel);
    }



    /**
     * Refer Share Event
     *
     * @param uid capture userId
     * @param sharepkgname capture share target name
     */
    public void referralShare(String uid, String sharepkgname) {
        // The timestamp goes into the JSON, and the model's ts is not set.
        EventModel eventModel = new EventModel();
        eventModel.setEventType(EventType.referNowSelection.getText());


        // Initialize a new JSONObject and Put Data into it
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put(ApisKey.userId.name(), uid);
            jsonObject.put(ApisKey.sharename.name(), sharepkgname);
            jsonObject.put(ApisKey.ts.name(), System.currentTimeMillis());
            eventModel.setEventData(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(eventModel);
    }

    /**
     * Language Change Event
     */
    public void languageSettings(String languageCode) {
        // The language code is stored as given, under the language key.
        EventModel eventModel = new EventModel();
        eventModel.setEventType(EventType.languageChnage.getText());
        eventModel.setTs(System.currentTimeMillis());

        JSONObject JsonObject = new JSONObject();
        try {
            JsonObject.put(ApisKey.language.name(), languageCode);
            eventModel.setEventData(JsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(eventModel);
    }


    /**
     * Hook for delivering a built event; subclasses store it.
     */
    protected void sendEventListener(EventModel eventModel) {
    }
}
