/*
 * Shows a selectable list of app languages and saves the one the user picks. Entries come from
 * languages.json through ChangeLangAdapter, and outside callers report a pick through
 * languageChanged, which shows the Save action only when the pick differs from the language active
 * on open. Save stores the new code, raises the language-change flag, logs it and closes the
 * screen. callAppData takes a different route: it posts user and device details to the server. On
 * success it loads voices, ambiences and emoticons into JustForLaughsData, keeps configuration and
 * referral messages in shared preferences, then stores the language and restarts HomeActivity as a
 * fresh task. A static instance lets other classes reach the live screen.
 */
package com.apps.just4laughs.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apps.just4laughs.R;
import com.apps.just4laughs.adapter.ChangeLangAdapter;
import com.apps.just4laughs.database.JustForLaughsData;
import com.apps.just4laughs.events.AppEventAnalytics;
import com.apps.just4laughs.events.EventTypeKeys;
import com.apps.just4laughs.events.TPartyAnalytics;
import com.apps.just4laughs.fragment.BackgroundFragment;
import com.apps.just4laughs.fragment.VoiceFragment;
import com.apps.just4laughs.models.Ambiences;
import com.apps.just4laughs.models.Appconfigurations;
import com.apps.just4laughs.models.Emoticon;
import com.apps.just4laughs.models.LanguageCodeModel;
import com.apps.just4laughs.models.Packs;
import com.apps.just4laughs.models.ReferAppMessages;
import com.apps.just4laughs.models.Voices;
import com.apps.just4laughs.utils.ApiClient;
import com.apps.just4laughs.utils.ApiInterface;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.MyAppContext;
import com.apps.just4laughs.utils.ProgressDialogCustom;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.branch.referral.Branch;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LanguageActivity extends AppCompatActivity {
    FirebaseAnalytics mFirebaseAnalytics;
    private final String LOG_TAG = "LanguageActivity::";
    private final String selectedLangId = "";
    /**
     * Language code active when the screen was created; languageChanged compares each pick against
     * it, ignoring case.
     */
    public String currentLanguage = "";
    private RecyclerView uiRv_lang;
    private TextView uiToolbarTitle, uiToolbarActions;
    private RelativeLayout uiToolbar;
    private RelativeLayout uiToolbarRoot;
    private ImageView uiToolbarBack;
    private Gson gson;
    private DebugLogManager logManager;
    private ChangeLangAdapter changeLangAdapter;
    private ProgressDialogCustom dialogCustom;
    private AppSharedPrefs sharedPrefs;
    private AppEventAnalytics eventAnalytics;
    private TPartyAnalytics tpEventAnalytics;
    /**
     * Last pick that differed from currentLanguage. It stays null until such a pick arrives, so
     * Save does nothing before then.
     */
    private LanguageCodeModel languageCodeModel;
    /**
     * Shared data store that hitAppData fills with parsed voices, ambiences and emoticons.
     */
    private JustForLaughsData justForLaughsData;

    /**
     * Static handle to the most recently created screen, so other classes can reach it; onDestroy
     * clears it when it still points at the screen being destroyed.
     */
    private static LanguageActivity instance;

    private void setInstance(LanguageActivity instance) {
        LanguageActivity.instance = instance;
    }

    public static LanguageActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched before anything else because the network callback writes into it.
        justForLaughsData = JustForLaughsData.instance();
        setContentView(R.layout.activity_language);

        // Published right after the layout is inflated, so callers reaching the screen through
        // getInstance find its views present.
        setInstance(this);

        dialogCustom = new ProgressDialogCustom(this);
        logManager = DebugLogManager.getInstance();
        sharedPrefs = AppSharedPrefs.getInstance();
        gson = new Gson();
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MyAppContext.getInstance());
        // Must run before the Save listener is attached below and before onStart. It assigns
        // uiToolbarActions and uiToolbarTitle, which would otherwise still be null there.
        uiInitialize();
        eventAnalytics = AppEventAnalytics.getInstance();
        tpEventAnalytics = TPartyAnalytics.getInstance();

        // The same screen-open event goes to both analytics wrappers, so the two stay in step.
        eventAnalytics.openScreen(EventTypeKeys.Screens.language);
        tpEventAnalytics.openScreen(EventTypeKeys.Screens.language);
        currentLanguage = AppHelper.getInstance().getAppLanguageCode();
        // The adapter receives this activity, the language list parsed from the languages.json
        // asset, and the current code, so it can mark the active entry.
        changeLangAdapter = new ChangeLangAdapter(LanguageActivity.this, AppHelper.getInstance().getLanguages("languages.json"), AppHelper.getInstance().getAppLanguageCode());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        uiRv_lang.setLayoutManager(mLayoutManager);
        uiRv_lang.setItemAnimator(new DefaultItemAnimator());
        uiRv_lang.setAdapter(changeLangAdapter);

        uiToolbarActions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save acts only after a differing pick. For example, with "en" active and "hi"
                // picked, it stores "hi", flags the change for other screens and closes. With no
                // pick yet, the tap is ignored.
                if (languageCodeModel != null) {
                    AppHelper.getInstance().isLanguageChange = true;
                    AppSharedPrefs.getInstance().setlanguage(languageCodeModel.getLanguageCode());
                    tpEventAnalytics.languageSettings(languageCodeModel.getLanguageCode());
                    // The action is hidden before finish so it cannot be tapped a second time
                    // while the screen closes.
                    uiToolbarActions.setVisibility(View.GONE);
                    finish();
                }
            }
        });

        // Branch and Firebase each record the same named event for this screen.
        Branch.getInstance().userCompletedAction("Select_language_Opened");
        //firebase log event of language selected opened
        mFirebaseAnalytics.logEvent("Select_language_Opened", null);
    }

    /**
     * Binds the shared toolbar views inside the languageToolbar include and labels the action text
     * as Save. The back arrow only finishes the screen, so nothing is stored when leaving that
     * way.
     */
    private void uiInitialize() {
        uiToolbar = findViewById(R.id.languageToolbar);
        uiToolbarTitle = uiToolbar.findViewById(R.id.toolbarTitle);
        uiToolbarRoot = uiToolbar.findViewById(R.id.apptoolbarmain);
        uiToolbarRoot.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        uiToolbarBack = uiToolbar.findViewById(R.id.toolbarBackImg);
        uiToolbarActions = uiToolbar.findViewById(R.id.toolbarActionText);
        uiToolbarActions.setText(R.string.save);
        uiRv_lang = findViewById(R.id.activity_languageRv_list);
        uiToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        uiToolbarTitle.setText(getString(R.string.drawerLanguage));
    }

    /**
     * Builds the app-data request body from the stored user id, the calling code, the app's
     * current language code and device info, then hands it on with the chosen entry. The entry is
     * applied only if the response succeeds.
     */
    public void callAppData(LanguageCodeModel lang) {
        JsonObject appData = new JsonObject();
        appData.addProperty("userId", AppSharedPrefs.getInstance().getUserId());
        appData.addProperty("calling_code", AppSharedPrefs.getInstance().getCallingCode());
        appData.addProperty("requested_language", AppHelper.getInstance().getAppLanguageCode());
        appData.addProperty("device_log", AppHelper.getInstance().getDeviceInfo());
        hitAppData(appData, lang);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resets the title each time the screen becomes visible again.
        uiToolbarTitle.setText(getString(R.string.drawerLanguage));
    }

    /**
     * Sends the app-data request asynchronously. With Retrofit's default Android executor, the
     * callbacks run on the main thread, which is why they can touch fragments and start an
     * activity.
     */
    private void hitAppData(JsonObject appData, final LanguageCodeModel lang) {

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<JsonObject> call = apiService.requestAppData(appData);
        logManager.logsForDebugging(LOG_TAG, "appDataApi: - Request " + appData.toString());

        // Reports available memory alongside the request. A cached non-empty value is used if
        // present; otherwise it is measured now.
        if (!AppHelper.getInstance().availablememory.isEmpty()) {
            eventAnalytics.checkAvailableMemory(AppHelper.getInstance().availablememory);
        } else {
            eventAnalytics.checkAvailableMemory(AppHelper.getInstance().getAvailableInternalMemorySize());
        }

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                logManager.logsForDebugging(LOG_TAG, "appDataApi: - Response Code" + response.code());
                JsonObject jsonObject = response.body();

                if (response != null) {
                    if (jsonObject != null)
                        logManager.logsForDebugging(LOG_TAG, "appDataApi: - Response " + response.body().toString());
                }
                // Defaults to empty, so a null body or a missing status falls through to the final
                // else branch and is logged as a failure.
                String calloResponseStatus = "";
                if (jsonObject != null && jsonObject.has("status")) {
                    calloResponseStatus = jsonObject.get("status").getAsString();
                }
                if (calloResponseStatus.equalsIgnoreCase("success")) {
                    // Success with no appData object does nothing further. The language is not
                    // saved and no navigation happens.
                    if (jsonObject.has("appData")) {
                        JsonObject objectAppData = jsonObject.getAsJsonObject("appData");
                        if (objectAppData != null) {

                            if (objectAppData.has("calloVoices")) {
                                JsonArray calloVoicesArray = objectAppData.get("calloVoices").getAsJsonArray();
                                if (calloVoicesArray != null && calloVoicesArray.size() > 0) {
                                    // Each voice is added one at a time, and an open VoiceFragment
                                    // is refreshed after every item. For example, five voices
                                    // trigger five list refreshes.
                                    for (int k = 0; k < calloVoicesArray.size(); k++) {
                                        Voices voices = gson.fromJson(calloVoicesArray.get(k).toString(), Voices.class);
                                        justForLaughsData.setVoices(voices);
                                        //Fragment Update
                                        if (VoiceFragment.getInstance() != null)
                                            VoiceFragment.getInstance().updateVoiceList();

                                    }

                                }

                            }

                            if (objectAppData.has("calloAmbiences")) {
                                JsonArray calloAmbiencesArray = objectAppData.get("calloAmbiences").getAsJsonArray();
                                if (calloAmbiencesArray != null && calloAmbiencesArray.size() > 0) {

                                    // Same pattern as voices: each ambience is stored, and an open
                                    // BackgroundFragment is refreshed once per item.
                                    for (int k = 0; k < calloAmbiencesArray.size(); k++) {
                                        Ambiences ambiences = gson.fromJson(calloAmbiencesArray.get(k).toString(), Ambiences.class);
                                        justForLaughsData.setAmbiences(ambiences);
                                        if (BackgroundFragment.getInstance() != null)
                                            BackgroundFragment.getInstance().updateBackgroundList();
                                    }
                                }
                            }

                            if (objectAppData.has("calloVoiceEmoticons")) {
                                JsonArray emoticonsArray = objectAppData.get("calloVoiceEmoticons").getAsJsonArray();

                                // There is no size check here. An empty array simply skips the
                                // loop.
                                for (int k = 0; k < emoticonsArray.size(); k++) {
                                    Emoticon emoticon = gson.fromJson(emoticonsArray.get(k).toString(), Emoticon.class);
                                    justForLaughsData.setEmoticon(emoticon);
                                }
                            }

                            if (objectAppData.has("app_configurations")) {
                                JsonObject appConfigurations = objectAppData.get("app_configurations").getAsJsonObject();
                                // Gson round-trips the configuration through Appconfigurations
                                // before storing it, so JSON keys with no matching model field are
                                // dropped from the saved copy.
                                Appconfigurations appconfigurations = gson.fromJson(appConfigurations.toString(), Appconfigurations.class);
                                AppSharedPrefs.getInstance().setAppConfiguration(new Gson().toJson(appconfigurations));
                                // The impulse pack is saved only when showImpulseBuy is true and
                                // impulsePack is present; only the first array element is used,
                                // and an empty array stores nothing.
                                if (appConfigurations.has("showImpulseBuy") && appConfigurations.get("showImpulseBuy").getAsBoolean() && objectAppData.has("impulsePack") && objectAppData.get("impulsePack") != null) {
                                    JsonArray impulsePackArray = objectAppData.get("impulsePack").getAsJsonArray();
                                    if (impulsePackArray.size() > 0) {
                                        JsonObject jsonObjectImpulse = impulsePackArray.get(0).getAsJsonObject();
                                        Packs packs = gson.fromJson(jsonObjectImpulse.toString(), Packs.class);
                                        AppSharedPrefs.getInstance().setImpulsePack(new Gson().toJson(packs));
                                    }
                                }
                                // Each of these four string settings is saved only when its key is
                                // present and non-empty. An absent or empty value leaves whatever
                                // was stored earlier.
                                if (appConfigurations.has("cashfreeURL"))
                                    if (appConfigurations.get("cashfreeURL").getAsString() != null && !appConfigurations.get("cashfreeURL").getAsString().isEmpty()) {
                                        AppSharedPrefs.getInstance().setCashfreeUrl(appConfigurations.get("cashfreeURL").getAsString());
                                    }

                                if (appConfigurations.has("commonPaymentGateway"))
                                    if (appConfigurations.get("commonPaymentGateway").getAsString() != null && !appConfigurations.get("commonPaymentGateway").getAsString().isEmpty()) {
                                        AppSharedPrefs.getInstance().setcommonPaymentGateway(appConfigurations.get("commonPaymentGateway").getAsString());
                                    }
                                if (appConfigurations.has("trendingURL"))
                                    if (appConfigurations.get("trendingURL").getAsString() != null && !appConfigurations.get("trendingURL").getAsString().isEmpty()) {
                                        AppSharedPrefs.getInstance().setTrendingUrl(appConfigurations.get("trendingURL").getAsString());
                                    }

                                if (appConfigurations.has("trendingtitle"))
                                    if (appConfigurations.get("trendingtitle").getAsString() != null && !appConfigurations.get("trendingtitle").getAsString().isEmpty()) {
                                        AppSharedPrefs.getInstance().setTrendingTitle(appConfigurations.get("trendingtitle").getAsString());

                                    }

                            }
                            // Referral texts are also round-tripped through their model class and
                            // stored as JSON.
                            if (objectAppData.has("refer_app_messages")) {
                                JsonObject referAppmessages = objectAppData.get("refer_app_messages").getAsJsonObject();
                                ReferAppMessages referAppMessages = gson.fromJson(referAppmessages.toString(), ReferAppMessages.class);
                                AppSharedPrefs.getInstance().setReferAppMessages(new Gson().toJson(referAppMessages));
                            }


                            // Stored only after every section has been parsed, so a parse
                            // exception above leaves the previous language in place.
                            AppHelper.getInstance().isLanguageChange = true;
                            AppSharedPrefs.getInstance().setlanguage(lang.getLanguageCode());
                            tpEventAnalytics.languageSettings(lang.getLanguageCode());
                            Intent homeIntent = new Intent(LanguageActivity.this, HomeActivity.class);
                            // NEW_TASK with CLEAR_TASK empties the back stack. HomeActivity
                            // becomes the new root, and this screen goes with the old task.
                            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(homeIntent);
                        }
                    }
                } else if (calloResponseStatus.equalsIgnoreCase("remove")) {
                    AppHelper.getInstance().showRemoveDeviceDialog(getString(R.string.device_remove), LanguageActivity.this);
                } else {

                    // For the failure event, "message" takes priority over "reason". If both are
                    // absent the message stays empty.
                    String calloResponseMessage = "";
                    if (response != null && jsonObject != null)
                        if (jsonObject.has("message"))
                            calloResponseMessage = jsonObject.get("message").getAsString();
                        else if (jsonObject.has("reason"))
                            calloResponseMessage = jsonObject.get("reason").getAsString();

                    eventAnalytics.apiFailure("requestAppData: ", calloResponseMessage);
                    tpEventAnalytics.apiFailure("requestAppData: ", calloResponseMessage);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Transport-level failures, such as no connection, send the exception's message to
                // both analytics wrappers. Nothing is saved.
                eventAnalytics.apiFailure("requestAppData: ", t.getMessage());
                tpEventAnalytics.apiFailure("requestAppData: ", t.getMessage());
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only when the reference still points here. An older screen destroyed after a
        // newer one's onCreate must not wipe the newer reference.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Tracks the user's pick. With currentLanguage "en", picking "hi" shows Save and remembers
     * "hi". Picking "EN" again hides Save but keeps the earlier pick in languageCodeModel.
     * INVISIBLE keeps the action's space in the toolbar, unlike the GONE used on Save.
     */
    public void languageChanged(LanguageCodeModel lngCode) {

        if (!lngCode.getLanguageCode().equalsIgnoreCase(currentLanguage)) {
            uiToolbarActions.setVisibility(View.VISIBLE);
            languageCodeModel = lngCode;
        } else {
            uiToolbarActions.setVisibility(View.INVISIBLE);
        }

    }
}
