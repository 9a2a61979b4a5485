/*
 * Runs the in-call screen for one outgoing call placed through MyLinphoneManager. On resume it
 * writes a recent-call entry and checks the balance with the server. Only when that check allows
 * it does it dial a SIP address built from the chosen voice or ambience. Call-state callbacks then
 * drive the proximity wake lock, the invite and end timers, the status text and which controls are
 * enabled. While connected, swiping the voice pager sends a DTMF string for the chosen voice.
 * Every ending goes through finishCall, which returns to HomeActivity after 1 or 5 seconds; the
 * public static fields outlive each instance.
 */
package com.apps.just4laughs.activities;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.apps.just4laughs.R;
import com.apps.just4laughs.Service.ForgroundNotificationService;
import com.apps.just4laughs.Service.KillNotificationService;
import com.apps.just4laughs.adapter.CallingAdapter;
import com.apps.just4laughs.adapter.EmoticonAdapter;
import com.apps.just4laughs.database.JustForLaughsData;
import com.apps.just4laughs.events.AppEventAnalytics;
import com.apps.just4laughs.events.TPartyAnalytics;
import com.apps.just4laughs.helper.LinphoneMessageParser;
import com.apps.just4laughs.helper.NetworkReceiver;
import com.apps.just4laughs.linphone.MyCallStateChangeListener;
import com.apps.just4laughs.linphone.MyLinphoneManager;
import com.apps.just4laughs.models.Ambiences;
import com.apps.just4laughs.models.Appconfigurations;
import com.apps.just4laughs.models.Emoticon;
import com.apps.just4laughs.models.Message;
import com.apps.just4laughs.models.Recents;
import com.apps.just4laughs.models.Voices;
import com.apps.just4laughs.utils.ApiClient;
import com.apps.just4laughs.utils.ApiInterface;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.MyAppContext;
import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.branch.referral.Branch;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import me.crosswall.lib.coverflow.core.CoverTransformer;
import me.crosswall.lib.coverflow.core.PagerContainer;

import org.linphone.BluetoothManager;
import org.linphone.LinphoneManager;
import org.linphone.PhoneStateChangedReceiver;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the call-state listener with MyLinphoneManager just before dialling, so
 * onCallStateChanged and onMessageReceived arrive here for the whole call.
 */
public class CallingActivity extends AppCompatActivity implements
        View.OnClickListener, MyCallStateChangeListener {

   private final String TAG = "CallingActivity:::";

   /**
    * Set in onCreate and handed out by getInstance; it keeps pointing at the last created screen
    * even after that screen is destroyed, because nothing here clears it.
    */
   private static CallingActivity instance;
   /**
    * Static, so the speaker choice carries over between calls; CallResuming re-applies it to the
    * engine after a hold.
    */
   public static boolean isSpeakerEnabled;
   /**
    * Read and cleared by the speaker button; it is set to false here but never to true.
    */
   public static boolean isUsingBluetooth;
   /**
    * Set true on CallPausing and false on CallStreamsRunning.
    */
   public static boolean isPaused;
   /**
    * Static so its listener and alpha can be changed from enableDisableSpeakerDeclineControl after
    * the call ends.
    */
   public static ImageView speaker_btn;
   /**
    * Id of the in-call notification that initNotificationService cancels when the screen opens.
    */
   private static final int INCALL_NOTIF_ID = 2;

   /**
    * Dialled number taken from the "number" extra; it may become null if the extra is missing,
    * which is why later checks test for null, empty and the literal text "null".
    */
   private String number;
   private String name;
   /**
    * Number stored in the recent-call entry, from the "displaynumber" extra; it starts as a single
    * space.
    */
   public String callLogNumber;
   /**
    * Set to "voice" or "ambience" by setSelectedItem, depending on which selection applies.
    */
   private String callType;

   /**
    * Guards against dialling twice: it is set true just before makeCall and cleared by decline and
    * finishCall. onResume and checkCurrentCallAndMakeNew both test it.
    */
   private boolean callIsInProgress = false;
   /**
    * Set once by registerCallDurationTimer; updateCallHistory uses it to choose between a measured
    * duration and "0".
    */
   public boolean isCallTimerStarted = false;
   private boolean isMicMuted = false;
   /**
    * Value passed to pauseOrResumeCall by the hold button. It starts true, becomes false on
    * CallPaused and true again on CallResuming.
    */
   private boolean isPause = true;
   /**
    * Delay in ms before closing the screen after a normal or error end, so the status text stays
    * visible.
    */
   private final int callEndTimeout = 5000;
   /**
    * Shorter delay in ms used when the call is refused locally or declined before the timer
    * showed.
    */
   private final int callEndTimeoutWithoutWait = 1000;
   /**
    * An outgoing call that has not reached CallConnected within 58 seconds is treated as failed.
    */
   private final int inviteTimeout = 58000;
   private final boolean isEffectApplied = false;
   /**
    * Last state handed to setIncallIcon; written under that method's lock.
    */
   private MyLinphoneManager.CallState mCurrentIncallIconState = MyLinphoneManager.CallState.CallIdle;

   boolean isCallRecordingEnabled = false;
   private AppEventAnalytics appEventAnalytics;
   private TPartyAnalytics tPartyAnalytics;
   private ImageView hold_btn, mute_btn, call_decline_btn;
   private TextView callingNo;
   private Timer callEndTimer, inviteTimer;
   private PowerManager powerManager;
   private PowerManager.WakeLock wakeLock;
   /**
    * Proximity wake lock that turns the screen off near the ear. The reflective lookup in
    * initVariables only replaces this default when it succeeds.
    */
   private int wakeLockType = PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK;
   /**
    * One entry shared by createCallHistory, which fills in who and when, and updateCallHistory,
    * which adds the duration and saves it again.
    */
   private Recents recentCallLog;

   /**
    * Only assigned when a voice is selected; CallConnected checks it for null before use.
    */
   ViewPager pager;
   CallingAdapter mCallingAdapter;
   private LinearLayout uiRlroot;
   private RelativeLayout callDeclineLayout;
   private PendingIntent mNotifContentIntent;
   private Notification mIncallNotif;
   private NotificationManager mNM;
   private AlertDialog lowCreditsAlertDialog;
   private DebugLogManager logManager;
   private JustForLaughsData justForLaughsData;
   private List<Emoticon> emoticonList;
   private EmoticonAdapter emoticonAdapter;
   private ImageView selectedItem;
   private CharSequence charSequence;
   private FirebaseAnalytics mFirebaseAnalytics;
   /**
    * True only between a tap on decline and the next onResume, which resets it.
    */
   private boolean calldeclined = false;
   /**
    * Set when updateCallStatusMessage hides the status text and shows the chronometer. Decline
    * then waits the full 5 s instead of 1 s.
    */
   private boolean calledtimerOn = false;
   /**
    * Pager page of the current voice. CallConnected and setCallingVoiceAdapter use it to restore
    * the page.
    */
   private int selectedItempos = 0;

   List<Voices> mVoicesList = null;
   List<Ambiences> mAmbienceList = null;
   /**
    * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired or
    * unregisterReceiver throws.
    */
   NetworkReceiver networkChangedReceiver = new NetworkReceiver();
   PhoneStateChangedReceiver phoneChangedReceiver = new PhoneStateChangedReceiver();


   public static CallingActivity getInstance() {
      return instance;
   }

   /**
    * Writes the static field through the instance; there is one shared value for every instance.
    */
   private void setInstance(CallingActivity instance) {
      this.instance = instance;
   }

   public boolean isCalldeclined() {
      return calldeclined;
   }

   public void setCalldeclined(boolean calldeclined) {
      this.calldeclined = calldeclined;
   }


   /**
    * Only sets up the screen and analytics; dialling waits for onResume, which runs after this.
    * initVariables must run before initGUI, because the GUI reads name and number. The controls
    * start disabled until the call connects.
    */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      setContentView(R.layout.activity_calling);
      logManager = DebugLogManager.getInstance();
      appEventAnalytics = AppEventAnalytics.getInstance();
      tPartyAnalytics = TPartyAnalytics.getInstance();
      justForLaughsData = JustForLaughsData.instance();
      emoticonList = justForLaughsData.getEmoticons();
      MyAppContext.setInstance("CallingActivity", this);
      logManager.logsForDebugging(TAG, "onCreate : ");
      setInstance(this);
      mFirebaseAnalytics = FirebaseAnalytics.getInstance(MyAppContext.getInstance());
      mFirebaseAnalytics.logEvent("Calling_Screen_opened", null);
      initVariables();
      appEventAnalytics.callAttempt(number);
      tPartyAnalytics.callAttempt(number);
      Branch.getInstance().userCompletedAction("Calling_Screen_opened");
      initGUI();
      enableDisableControls(false);

      initNotificationService();
      registerNetworkChangedBroadcast();
   }


   /**
    * First step of dialling on each resume: writes a recent-call entry for a usable number, then
    * asks the server for the balance. With no internet only a toast is shown and no call is
    * placed.
    */
   private void getBalance() {
      logManager.logsForDebugging(TAG, "Get Balance request");
      if (null != number && !number.isEmpty() && !number.equalsIgnoreCase("null")) {
         createCallHistory(false, number);
      }
      if (AppHelper.getInstance().isInternetOn()) {
         callGetBalance();
      } else {
         Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
      }

   }

   /**
    * Builds the balance request. The calling code gets a leading "+" when it lacks one, so "1"
    * becomes "+1". The stored msisdn is sent Base64-encoded through the helper.
    */
   private void callGetBalance() {
      JsonObject getBalancedata = new JsonObject();
      String callingCode = AppSharedPrefs.getInstance().getCallingCode();
      String countryCodewithPlus = !callingCode.startsWith("+") ? "+" + callingCode : callingCode;

      String msisdn = AppSharedPrefs.getInstance().getMsisdnwithcountrycode();
      getBalancedata.addProperty("msisdn", AppHelper.getInstance().convertStringtoBase64(msisdn));
      getBalancedata.addProperty("calling_code", countryCodewithPlus);
      hitGetBalance(getBalancedata);
   }

   /**
    * Sends the balance request asynchronously. The callback decides whether to dial, show the
    * low-credit alert, or show the remove-device dialog.
    */
   private void hitGetBalance(JsonObject getBalancedata) {
      ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
      Call<JsonObject> call = apiService.checkBalance(getBalancedata);
      logManager.logsForDebugging(TAG, "checkBalanceApi: - Request " + getBalancedata.toString());
      call.enqueue(new Callback<JsonObject>() {
         @Override
         public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            logManager.logsForDebugging(TAG, "checkBalanceApi: - Response Code" + response.code());
            String status = "";
            JsonObject data = null;
            // A missing body leaves status empty, so neither branch below runs and no call is
            // made.
            if (response != null && response.body() != null) {
               logManager.logsForDebugging(TAG, "checkBalanceApi: - Response " + response.body().toString());
               data = response.body();

               if (data.has("status")) {
                  status = data.get("status").getAsString();
               }

            }

            // On success any server alert text is saved first, so the dialog below can show it.
            // showCreditScreen=true stops the call and shows the recharge prompt; false or absent
            // dials.
            if (status.equalsIgnoreCase("success")) {

               if (data.has("alertMessage")) {
                  AppSharedPrefs.getInstance().setLowBalanceAlert(data.get("alertMessage").getAsString());
               }
               if (data.has("showCreditScreen")) {
                  if (data.get("showCreditScreen").getAsBoolean()) {
                     showLowCreditsAlert(AppSharedPrefs.getInstance().getLowBalanceAlert());

                  } else {
                     checkCurrentCallAndMakeNew();
                  }
               } else {
                  checkCurrentCallAndMakeNew();
               }
            } else if (!status.isEmpty()) {
               // Any non-empty status other than "success" and "remove" does nothing, which leaves
               // the screen waiting without a call.
               if (status.equalsIgnoreCase("remove")) {
                  AppHelper.getInstance().showRemoveDeviceDialog(getString(R.string.device_remove), CallingActivity.this);
               }

            }
         }

         // A network failure does not block the call: the dial goes ahead as if the balance were
         // fine.
         @Override
         public void onFailure(Call<JsonObject> call, Throwable t) {
            logManager.logsForDebugging(TAG, "checkBalanceApi: - Response::onFailure");
            appEventAnalytics.apiFailure("checkBalanceApi: ", "" + t.getMessage());
            tPartyAnalytics.apiFailure("checkBalanceApi: ", "" + t.getMessage());
            checkCurrentCallAndMakeNew();
         }
      });
   }

   /**
    * Shows a blocking dialog whose only way out is Recharge. A null message or a finishing
    * activity skips it, so no dialog is attached to a closing window.
    */
   private void showLowCreditsAlert(String alertMsg) {
      if (alertMsg != null && !isFinishing()) {
         logManager.logsForDebugging(TAG, "showLowCreditsAlert()::" + alertMsg);

         AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(CallingActivity.this, R.style.LowBalanceAlertDialogStyle));
         builder.setCancelable(false);
         builder.setMessage(alertMsg);
         builder.setPositiveButton(getResources().getString(R.string.recharge), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               openRechargeScreen();
               dialog.dismiss();
            }
         });
         lowCreditsAlertDialog = builder.create();
         lowCreditsAlertDialog.show();
         // The button exists only after show(), so the colour is set afterwards.
         lowCreditsAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
         Branch.getInstance().userCompletedAction("Low_balance_alert_popup");
      }

   }

   /**
    * Leaving for recharge ends this screen outright; no call has been placed at this point.
    */
   private void openRechargeScreen() {
      Branch.getInstance().userCompletedAction("Recharge_opened_via_calling_screen");
      Intent intent = new Intent(CallingActivity.this, com.apps.just4laughs.activities.RechargeActivity.class);
      startActivity(intent);
      CallingActivity.this.finish();
   }

   /**
    * Closes the low-credit dialog if it is up; a null or hidden dialog is ignored.
    */
   private void dismissAllAlerts() {
      if (null != lowCreditsAlertDialog && lowCreditsAlertDialog.isShowing()) {
         lowCreditsAlertDialog.dismiss();
      }
   }

   /**
    * Chooses the screen layout from the global selections. A voice shows the swipeable voice
    * pager; an ambience shows a single image. When both are set, the ambience block runs second
    * and wins for callType, adapter and visibility. When neither is set, mCallingAdapter and pager
    * stay null.
    */
   private void setSelectedItem() {

      Voices selectedVoices = AppHelper.getInstance().selectedVoice;
      Ambiences selectedAmbience = AppHelper.getInstance().selectedbgsound;

      // The voice image loaded here goes into selectedItem, but that view is hidden at once; the
      // pager shows the voices instead.
      if (null != selectedVoices && null != selectedVoices.getImage_url() && !selectedVoices.getImage_url().isEmpty()) {
         Glide.with(this).load(selectedVoices.getImage_url()).placeholder(R.drawable.image_default_profile).into(selectedItem);
         mCallingAdapter = new CallingAdapter(this, "voice");
         callType = "voice";
         selectedItem.setVisibility(View.GONE);
         findViewById(R.id.voice_pager_container).setVisibility(View.VISIBLE);
         logManager.logsForDebugging(TAG, "setselectedItem()");
         setCallingVoiceAdapter();
      }
      if (null != selectedAmbience && null != selectedAmbience.getImage_url() && !selectedAmbience.getImage_url().isEmpty()) {
         Glide.with(this).load(selectedAmbience.getImage_url()).placeholder(R.drawable.image_default_profile).into(selectedItem);
         mCallingAdapter = new CallingAdapter(this, "ambience");
         callType = "ambience";
         findViewById(R.id.voice_pager_container).setVisibility(View.GONE);
         selectedItem.setVisibility(View.VISIBLE);
      }

   }

   /**
    * Jumps the pager to a page, which fires onPageSelected and thus the voice switch and DTMF
    * send.
    */
   public void setPagerIndex(int pos) {
      pager.setCurrentItem(pos);
   }

   /**
    * Attaches the same adapter to two pagers. Setting the offscreen limit to the page count keeps
    * every page built, so updateIcons can reach any page by child index.
    */
   private void setCallingVoiceAdapter() {
      PagerContainer voiceViewPagerContainer = (PagerContainer) findViewById(R.id.voice_pager_container);
      pager = voiceViewPagerContainer.getViewPager();
      logManager.logsForDebugging(TAG, "setCallingVoiceAdapter()");
      pager.setAdapter(mCallingAdapter);
      pager.setOffscreenPageLimit(mCallingAdapter.getCount());
      ViewPager viewPager = (ViewPager) findViewById(R.id.activity_callingVp_viewPager);
      viewPager.setAdapter(mCallingAdapter);
      viewPager.setOffscreenPageLimit(mCallingAdapter.getCount());

      pager.setClipChildren(false);
      // Each page change makes that voice the global selection and sends its DTMF through
      // updateIcons. Page positions are assumed to match the order of getAllVoices.
      pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
         private int pos = 0;

         @Override
         public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

         }

         @Override
         public void onPageSelected(int position) {
            logManager.logsForDebugging(TAG, "onPageSelected" + position);
            pos = position;
            List<Voices> voicesList = JustForLaughsData.instance().getAllVoices();

            // Comparing names avoids replacing the selection with an equal voice; updateIcons
            // still runs either way.
            if (AppHelper.getInstance().selectedVoice != null && AppHelper.getInstance().selectedVoice.getName()
                    .equalsIgnoreCase(voicesList.get(pos).getName())) {
               logManager.logsForDebugging(TAG, "onPageSelected no change" + voicesList.get(position).getName());
            } else {
               AppHelper.getInstance().setSelectedVoice(voicesList.get(position));
               logManager.logsForDebugging(TAG, "onPageSelected" + voicesList.get(position).getName());
            }

            CallingActivity.this.updateIcons(position);
         }

         @Override
         public void onPageScrollStateChanged(int state) {

         }
      });

      // Cover-flow effect; clipChildren(false) above lets neighbouring pages show beside the
      // current one.
      pager.setPageTransformer(false, new CoverTransformer(0.3f, 0, 0, 0));
      pager.setCurrentItem(selectedItempos);
   }

   /**
    * Starts the foreground service on every start; onDestroy stops it.
    */
   @Override
   protected void onStart() {
      super.onStart();
      startFrogroundService();
   }

   /**
    * Marks a call as running globally, which onDestroy clears. It then creates the wake lock and
    * reads the intent extras. Absent extras leave name and number as "" and callLogNumber as " ".
    */
   private void initVariables() {
      AppHelper.getInstance().isRunningCall = true;
      logManager = DebugLogManager.getInstance();
      mVoicesList = JustForLaughsData.instance().getAllVoices();
      mAmbienceList = JustForLaughsData.instance().getAllAmbiences();
      recentCallLog = new Recents();

      // If the reflective lookup throws, the exception is ignored and the default wake lock type
      // from the field stays.
      try {
         wakeLockType = PowerManager.class.getClass()
                 .getField("PROXIMITY_SCREEN_OFF_WAKE_LOCK").getInt(null);

      } catch (Throwable ignored) {
      }
      powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
      // The lock is only created here; callStateChanged acquires and releases it as the call moves
      // on.
      wakeLock = powerManager.newWakeLock(wakeLockType, getLocalClassName());
      name = "";
      number = "";
      callLogNumber = " ";
      Bundle extras = null;
      extras = getIntent().getExtras();
      if (null != extras) {
         number = extras.getString("number");
         name = extras.getString("name");
         callLogNumber = extras.getString("displaynumber");
         Log.i(TAG, "Contact number : " + number + " Name : " + name + "call Log Number :" + callLogNumber);
      }
   }

   /**
    * Binds views and click listeners and shows the name, or the number when there is no name.
    * setSelectedItem runs after selectedItem is found, because it loads images into that view.
    */
   private void initGUI() {
      uiRlroot = (LinearLayout) findViewById(R.id.calling_screen_layout);
      callDeclineLayout = (RelativeLayout) findViewById(R.id.callDeclineLayout);
      // Dims the screen with a 40% overlay until CallConnected hides it; finishCall puts it back.
      findViewById(R.id.trans_layer).setAlpha((float) 0.4);
      findViewById(R.id.trans_layer).setVisibility(View.VISIBLE);
      selectedItem = (ImageView) findViewById(R.id.selectedItem);
      emoticonAdapter = new EmoticonAdapter(this, emoticonList);
      ((RecyclerView) findViewById(R.id.emoticon_list)).setAdapter(emoticonAdapter);

      setSelectedItem();

      hold_btn = (ImageView) findViewById(R.id.callHold);
      hold_btn.setOnClickListener(this);

      speaker_btn = (ImageView) findViewById(R.id.callSpeaker);
      speaker_btn.setOnClickListener(this);

      mute_btn = (ImageView) findViewById(R.id.callMute);
      mute_btn.setOnClickListener(this);


      callingNo = (TextView) findViewById(R.id.calling_no);

      call_decline_btn = (ImageView) findViewById(R.id.callDecline);
      call_decline_btn.setOnClickListener(this);
      callDeclineLayout.setOnClickListener(this);
      // These listeners are removed straight after by enableDisableControls(false) in onCreate,
      // except speaker and decline, and come back on CallConnected.
      hold_btn.setClickable(true);
      speaker_btn.setClickable(true);
      mute_btn.setClickable(true);


      if (null != name && !name.isEmpty()) {
         callingNo.setText(name);
      } else {
         callingNo.setText(number);
      }

   }

   /**
    * Starts Bluetooth handling if no headset is reported, then routes audio to the headset when
    * one is present.
    */
   private void initBluetoothService() {
      if (!BluetoothManager.getInstance().isBluetoothHeadsetAvailable()) {
         BluetoothManager.getInstance().initBluetooth();
      }
      logManager.logsForDebugging(TAG, "initBluetoothService : isBluetoothHeadsetAvailable : " + BluetoothManager.getInstance().isBluetoothHeadsetAvailable());

      if (BluetoothManager.getInstance().isBluetoothHeadsetAvailable()) {
         BluetoothManager.getInstance().routeAudioToBluetooth();
      }
   }

   /**
    * Removes any in-call notification left over with id 2 before the new call.
    */
   private void initNotificationService() {
      mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      mNM.cancel(INCALL_NOTIF_ID);
   }

   /**
    * Shared exit for every way a call ends. It clears the selections, turns the speaker off, locks
    * the controls and schedules the return to HomeActivity. finishWithoutWait=true waits 1 s and
    * passes the caller name and ambience; false waits 5 s and passes nothing.
    */
   public void finishCall(final boolean finishWithoutWait) {
      clearAllSelections();
      MyLinphoneManager.getInstance().enableSpeaker(false);
      logManager.logsForDebugging(TAG, "disconnectCall without wait : " + finishWithoutWait);
      // View changes must run on the main thread because this method is also called from timer
      // threads and engine callbacks.
      runOnUiThread(new Runnable() {
         @Override
         public void run() {
            uiRlroot.setOnTouchListener(null);
            enableDisableControls(false);
            enableDisableSpeakerDeclineControl(false);
            findViewById(R.id.trans_layer).setAlpha((float) 0.4);
            findViewById(R.id.trans_layer).setVisibility(View.VISIBLE);
            // Cancels any earlier end timer, so repeated calls leave only the latest scheduled
            // close.
            if (callEndTimer != null) {
               callEndTimer.cancel();
               callEndTimer = null;
            }
            // callEndTimer stays non-null until the activity is gone, so a resume in the meantime
            // cannot dial again.
            callIsInProgress = false;
            stopInviteTimer();
            if (finishWithoutWait) {
               callEndTimer = new Timer();
               callEndTimer.schedule(new TimerTask() {
                  @Override
                  public void run() {
                     logManager.logsForDebugging(TAG, "finish without Wait");
                     Intent intent = new Intent(CallingActivity.this, HomeActivity.class);
                     finish();
                     if (null != name && !name.isEmpty()) {
                        intent.putExtra("callerName", name);
                     } else {
                        intent.putExtra("callerName", number);
                     }

                     // The ambience name is read when the timer fires, after clearAllSelections
                     // has run at the start of this method.
                     Ambiences selectedAmbience = AppHelper.getInstance().selectedbgsound;
                     if (null != selectedAmbience && null != selectedAmbience.getName()) {
                        intent.putExtra("callerambience", selectedAmbience.getName());
                     } else {
                        intent.putExtra("callerambience", "");
                     }

                     startActivity(intent);
                  }
               }, callEndTimeoutWithoutWait);
            } else {
               callEndTimer = new Timer();
               callEndTimer.schedule(new TimerTask() {
                  @Override
                  public void run() {
                     logManager.logsForDebugging(TAG, "finish after Wait");
                     Intent intent = new Intent(CallingActivity.this, HomeActivity.class);
                     finish();
                     startActivity(intent);
                  }
               }, callEndTimeout);
            }
         }
      });
   }

   /**
    * Only called with false from finishCall. The loop leaves view as the decline layout's last
    * child, so that single child is enabled or disabled. Disabling also removes the speaker
    * listener and dims the speaker and decline areas to half opacity.
    */
   private void enableDisableSpeakerDeclineControl(boolean enable) {
      logManager.logsForDebugging(TAG, "decline container size" + callDeclineLayout.getChildCount());
      View view = null;
      for (int i = 0; i < callDeclineLayout.getChildCount(); i++) {
         view = callDeclineLayout.getChildAt(i);
      }
      if (enable) {
         speaker_btn.setOnClickListener(this);
         callDeclineLayout.setAlpha((float) 1.0);
         if (null != view) {
            view.setEnabled(enable);
         }
      } else {
         speaker_btn.setOnClickListener(null);
         if (null != view) {
            view.setEnabled(enable);
         }
         speaker_btn.setAlpha((float) 0.5);
         callDeclineLayout.setAlpha((float) 0.5);
      }
   }

   /**
    * Restarts the 58 s watchdog; stopping the old one first keeps only one timer alive.
    * CallConnected and finishCall cancel it.
    */
   private void startInviteTimer() {
      logManager.logsForDebugging(TAG, "start invite timer");
      stopInviteTimer();
      inviteTimer = new Timer();
      inviteTimer.schedule(new TimerTask() {
         @Override
         public void run() {
            logManager.logsForDebugging(TAG, "invite timer expired");
            updateCallStatusMessage(getString(R.string.error_in_call));
            logManager.logsForDebugging(TAG, "finishing call : invite timer expired");

            finishCall(false);
         }
      }, inviteTimeout);
   }

   /**
    * Safe to call repeatedly; a null timer is skipped.
    */
   public void stopInviteTimer() {
      Log.i(TAG, "stop invite timer");
      if (inviteTimer != null) {
         inviteTimer.cancel();
         inviteTimer = null;
      }
   }

   /**
    * Handles decline, hold, mute and speaker. Hold and mute only get here after CallConnected
    * re-adds their listeners.
    */
   @Override
   public void onClick(View view) {
      switch (view.getId()) {
         // Decline hangs up right away. If the chronometer has been shown (calledtimerOn), the
         // screen waits 5 s; otherwise it closes after 1 s.
         case R.id.callDecline:
            logManager.logsForDebugging(TAG, "finishing call : callDecline");
            setCalldeclined(true);
            MyLinphoneManager.getInstance().hangUpAllCall();
            callIsInProgress = false;
            updateCallStatusMessage(getString(R.string.call_end));
            if (calledtimerOn) {
               finishCall(false);
               calledtimerOn = false;
            } else {
               finishCall(true);
            }
            Branch.getInstance().userCompletedAction("Call_end_by_user");
            break;

         // Passes isPause, which the CallPaused and CallResuming callbacks flip, so taps alternate
         // between hold and resume.
         case R.id.callHold:
            MyLinphoneManager.getInstance().pauseOrResumeCall(isPause);
            break;

         case R.id.callMute:
            Log.i(TAG, "Mute state : " + isMicMuted);
            isMicMuted = !isMicMuted;
            // The toggled mute flag is passed to enableMic, and the icon follows the same flag.
            MyLinphoneManager.getInstance().enableMic(isMicMuted);
            if (isMicMuted) {
               mute_btn.setImageResource(R.drawable.call_mute_active);
            } else {
               mute_btn.setImageResource(R.drawable.call_mute);
            }
            break;

         case R.id.callSpeaker:

            // With a headset present, a tap switches from Bluetooth to the speaker, or otherwise
            // routes audio back to Bluetooth. With no headset, it toggles the speaker.
            if (BluetoothManager.getInstance().isBluetoothHeadsetAvailable()) {
               Log.i(TAG, "click speaker : isBluetoothHeadsetAvailable" + BluetoothManager
                       .getInstance().isBluetoothHeadsetAvailable());
               if (isUsingBluetooth) {
                  logManager.logsForDebugging(TAG, "click speaker : isUsingBluetooth : " + isUsingBluetooth);
                  isUsingBluetooth = false;
                  isSpeakerEnabled = true;
                  logManager.logsForDebugging(TAG, "click speaker : enabling speaker : ");
                  MyLinphoneManager.getInstance().enableSpeaker(isSpeakerEnabled);
                  speaker_btn.setImageResource(R.drawable.call_speaker_active);
               } else {
                  isSpeakerEnabled = false;
                  logManager.logsForDebugging(TAG, "click speaker : enabling bluetooth : ");
                  BluetoothManager.getInstance().routeAudioToBluetooth();
               }
            } else {


               Log.i(TAG, "Speaker state : " + isSpeakerEnabled);
               isSpeakerEnabled = !isSpeakerEnabled;
               MyLinphoneManager.getInstance().enableSpeaker(isSpeakerEnabled);
               if (isSpeakerEnabled) {
                  speaker_btn.setImageResource(R.drawable.call_speaker_active);
               } else {
                  speaker_btn.setImageResource(R.drawable.call_speaker);
               }
            }
            break;

      }
   }

   /**
    * Empty override without super, so the back key does nothing and the screen only closes through
    * finishCall or recharge.
    */
   @Override
   public void onBackPressed() {

   }

   @Override
   protected void onStop() {
      logManager.logsForDebugging(TAG, "onStop : ");
      super.onStop();
   }

   @Override
   protected void onPause() {
      super.onPause();
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Binds the kill-notification service on every resume.
      startKillNotiService();
      logManager.logsForDebugging(TAG, "onResume : ");
      setCalldeclined(false);
      // The balance check, and with it the dialling, only runs while no call is in progress and the
      // screen is not waiting to close. This stops a resume during or after a call from placing a
      // new one.
      if (!callIsInProgress && callEndTimer == null) {
         getBalance();
      }
   }

   /**
    * Main call-state handler. It refreshes the notification state first, logs the state, then acts
    * per state. Active states keep the proximity wake lock held; CallError and CallEnd release it,
    * record the duration and close the screen after 5 s.
    */
   public void callStateChanged(MyLinphoneManager.CallState state, final String message) {
      logManager.logsForDebugging(TAG, "callStateChanged : " + state.toString() +
              " message : " + message);
      refreshCallStateIcons(state);

      Branch.getInstance().userCompletedAction("Call_State::" + state.toString() + "::Message:- " + message);
      switch (state) {
         // The invite watchdog starts only on outgoing init and stops on connect.
         case CallOutgoingInit:

            startInviteTimer();

            // isHeld() is checked because the lock is reference-counted by default, and a second
            // acquire would need a matching release.
            if (!wakeLock.isHeld()) {
               wakeLock.acquire();
            }
            break;

         case CallOutgoingRinging:

            if (!wakeLock.isHeld()) {
               wakeLock.acquire();
            }
            break;

         // On connect, the UI work is posted to the main thread: remove the overlay, rebind the
         // voice pager at the saved page, stop the watchdog, enable controls and start the
         // chronometer.
         case CallConnected:

            appEventAnalytics.callConnected(number);
            tPartyAnalytics.callConnected(number);

            runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  findViewById(R.id.trans_layer).setVisibility(View.GONE);

                  if (null != pager) {
                     logManager.logsForDebugging(TAG, "setselectedItem()");
                     pager.setAdapter(mCallingAdapter);
                     pager.setCurrentItem(selectedItempos);
                  }
                  stopInviteTimer();
                  enableDisableControls(true);
                  registerCallDurationTimer();
               }
            });

            if (!wakeLock.isHeld()) {
               wakeLock.acquire();
            }
            break;

         case CallStreamsRunning:
            isPaused = false;

            logManager.logsForDebugging(TAG, "streams running");
            if (!wakeLock.isHeld()) {
               wakeLock.acquire();
            }
            break;

         case CallPausing:

            if (!wakeLock.isHeld()) {
               wakeLock.acquire();
            }
            isPaused = true;
            hold_btn.setImageResource(R.drawable.call_hold_active);
            updateCallStatusMessage(getString(R.string.on_hold));
            break;

         case CallPaused:

            if (!wakeLock.isHeld()) {
               wakeLock.acquire();
            }
            // Flips the value sent by the next hold tap, so that tap resumes.
            isPause = false;

            hold_btn.setImageResource(R.drawable.call_hold_active);

            break;

         case CallResuming:

            if (!wakeLock.isHeld()) {
               wakeLock.acquire();
            }
            // Resets the hold value and re-applies the speaker choice. The empty status makes
            // updateCallStatusMessage bring the chronometer back.
            isPause = true;
            updateCallStatusMessage("");
            MyLinphoneManager.getInstance().enableSpeaker(isSpeakerEnabled);
            hold_btn.setImageResource(R.drawable.call_hold);
            break;

         // Order matters: the duration is saved before finishCall clears the selections and
         // schedules the close. The server report is sent last.
         case CallError:
            mFirebaseAnalytics.logEvent("Call_error :" + message, null);
            logManager.logsForDebugging(TAG, "finishing call : callocallerror");
            if (wakeLock.isHeld()) {
               wakeLock.release();
            }
            updateCallStatusMessage(message);

            // On CallError and CallEnd, updateCallHistory runs before any screen change, while the
            // chronometer still holds the call start time.
            updateCallHistory();
            finishCall(false);
            submitCallError(message);
            break;

         case CallEnd:
            logManager.logsForDebugging(TAG, "finishing call : callocallend");
            if (wakeLock.isHeld()) {
               wakeLock.release();
            }

            updateCallHistory();
            updateCallStatusMessage(message);
            finishCall(false);
            break;

         default:
            break;
      }
   }

   /**
    * Reports a call error to the server with the user id, the engine message and the calling code,
    * and to both analytics trackers.
    */
   private void submitCallError(String error) {
      JsonObject submitCallErrorData = new JsonObject();
      submitCallErrorData.addProperty("uid", AppSharedPrefs.getInstance().getUserId());
      submitCallErrorData.addProperty("message", error);
      submitCallErrorData.addProperty("calling_code", AppSharedPrefs.getInstance().getCallingCode());

      appEventAnalytics.callError(number, error);
      tPartyAnalytics.callError(number, error);

      hitSubmitCallErrorApi(submitCallErrorData);
   }

   /**
    * Sends the report asynchronously. The response is ignored; only failures are logged to
    * analytics.
    */
   private void hitSubmitCallErrorApi(JsonObject submitCallErrorData) {
      ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
      Call<JsonObject> call = apiService.submitCallError(submitCallErrorData);
      logManager.logsForDebugging(TAG, "submitCallErrorApi: - Request " + submitCallErrorData.toString());
      call.enqueue(new Callback<JsonObject>() {
         @Override
         public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

         }

         @Override
         public void onFailure(Call<JsonObject> call, Throwable t) {

            appEventAnalytics.apiFailure("submitCallErrorApi: ", "" + t.getMessage());
            tPartyAnalytics.apiFailure("submitCallErrorApi: submitCallErrorData.toString()-", "" + t.getMessage());
         }
      });
   }

   /**
    * Adds a duration to the shared recent-call entry and saves it again. The elapsed time since
    * the chronometer base is split into minutes and leftover seconds. For example, 125000 ms gives
    * mins=2 and secs=5, which becomes "2 mins 5 secs".
    */
   private void updateCallHistory() {
      AppHelper.getInstance().setFromCallingActivity(true);
      // When the call never connected, the timer never started and the duration is "0".
      if (isCallTimerStarted) {
         Chronometer chronometer = (Chronometer) findViewById(R.id.callTimer);
         final long callDuration = SystemClock.elapsedRealtime() - chronometer.getBase();
         logManager.logsForDebugging(TAG, "elapsed millis::" + callDuration);
         if (callDuration > 0) {
            // Leftover seconds are total seconds minus whole minutes in seconds; for 60000 ms that
            // is 60-60=0.
            String middleDur = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(callDuration) -
                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(callDuration)));
            long mins = TimeUnit.MILLISECONDS.toMinutes(callDuration);
            long secs = Long.parseLong(middleDur);
            // Only one unit is written when the other is zero: 45000 ms gives "45 secs" and 60000
            // ms gives "1 mins". When both are zero (under one second), mins==0 gives "0 secs".
            if (mins == 0 || secs == 0) {
               if (mins == 0) {
                  recentCallLog.setDuration(secs + " secs");
               } else {
                  if (secs == 0) {
                     recentCallLog.setDuration(mins + " mins");
                  }
               }
            } else {
               recentCallLog.setDuration(mins + " mins " + secs + " secs");
            }
         } else {
            recentCallLog.setDuration("0");
         }
      } else {
         recentCallLog.setDuration("0");
      }
      logManager.logsForDebugging(TAG, "reached end");
      // Saves the same Recents object that createCallHistory filled in, now with its duration.
      JustForLaughsData.instance().setRecent(recentCallLog);
   }

   /**
    * Fills the shared recent-call entry with the display number, the name (or the number) and the
    * date, time and Unix seconds of the call, then saves it. It runs from getBalance and again
    * from checkCurrentCallAndMakeNew.
    */
   private void createCallHistory(boolean isDemoCall, String userName) {
      // Unix time in whole seconds; for example, 1700000000123 ms becomes "1700000000".
      String timeOfCallInSeconds = Long.valueOf(System.currentTimeMillis() / 1000L).toString();
      recentCallLog.setDemoCall(isDemoCall);
      recentCallLog.setMsisdn(callLogNumber);
      recentCallLog.setCallLogId("");
      if (null != name && !name.isEmpty()) {
         // Each single quote is doubled, as in SQL string literals, so "O'Neil" becomes "O''Neil".
         // The name field itself is changed, so later uses see the doubled form.
         if (name.contains("'")) {
            name = name.replace("'", "''");
         }
         recentCallLog.setUserName(name);
      } else {
         recentCallLog.setUserName(callLogNumber);
      }
      // The date is fixed as year/month/day; the time uses the device locale's short format.
      DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
      Date date = new Date();
      String formattedDate = df.format(date);
      DateFormat df2 = DateFormat.getTimeInstance(DateFormat.SHORT);
      String callTime = df2.format(date);
      recentCallLog.setCreatedDate(formattedDate);
      recentCallLog.setCallTime(callTime);
      recentCallLog.setTimeStamp(timeOfCallInSeconds);
      JustForLaughsData.instance().setRecent(recentCallLog);
   }

   /**
    * Turns engine states into notification states. StreamsRunning and Resuming both count as
    * active, and Idle counts as connected. CallEnd only records the state, since setIncallIcon has
    * no case for it.
    */
   private void refreshCallStateIcons(MyLinphoneManager.CallState state) {
      switch (state) {
         case CallConnected:
            setIncallIcon(MyLinphoneManager.CallState.CallConnected);
            break;

         case CallStreamsRunning:
            setIncallIcon(MyLinphoneManager.CallState.CallResuming);
            break;

         case CallPaused:
            setIncallIcon(MyLinphoneManager.CallState.CallPaused);
            break;

         case CallResuming:
            setIncallIcon(MyLinphoneManager.CallState.CallResuming);
            break;

         case CallEnd:
            setIncallIcon(MyLinphoneManager.CallState.CallEnd);
            break;
         case CallIdle:
            setIncallIcon(MyLinphoneManager.CallState.CallConnected);
            break;

         default:
            break;
      }
   }

   /**
    * Synchronized because engine callbacks and checkCurrentCallAndMakeNew can both call it. It
    * stores the state and picks the active or paused text.
    */
   private synchronized void setIncallIcon(MyLinphoneManager.CallState state) {
      mCurrentIncallIconState = state;
      switch (state) {
         case CallConnected:
            showNotification(R.mipmap.ic_launcher, R.string.incall_notif_active);
            break;

         case CallPaused:
            showNotification(R.mipmap.ic_launcher, R.string.incall_notif_paused);
            break;

         case CallResuming:
            showNotification(R.mipmap.ic_launcher, R.string.incall_notif_active);
            break;
      }
   }

   private void showNotification(int iconRes, int notificationTextId) {
      Log.i(TAG, "showing incall notification");
      Intent intent = new Intent(this, CallingActivity.class);
   }

   /**
    * When the kill-notification service binds, the bound service is also started through its
    * binder, so it keeps running after this screen unbinds.
    */
   final ServiceConnection mConnection = new ServiceConnection() {
      @Override
      public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
         KillNotificationService.KillBinder killBinder = (KillNotificationService.KillBinder) iBinder;
         killBinder.service.startService(new Intent(CallingActivity.this, KillNotificationService.class));
      }

      @Override
      public void onServiceDisconnected(ComponentName componentName) {
         logManager.logsForDebugging(TAG, "service disconnected");
      }
   };

   /**
    * BIND_AUTO_CREATE creates the service if needed; onDestroy makes the matching unbind.
    */
   private void startKillNotiService() {
      bindService(new Intent(this, KillNotificationService.class), mConnection,
              Context.BIND_AUTO_CREATE);
   }

   /**
    * Dials once the engine is ready and no call is running. The SIP address depends on the
    * selection: a voice with a voice code uses the voice prefix plus that code, and otherwise the
    * general prefix is used. Each refusal shows a status and closes the screen: 1 s when the
    * engine is not ready or dialling is not allowed, 5 s when a call is already running.
    */
   public void checkCurrentCallAndMakeNew() {
      logManager.logsForDebugging(TAG, "Initiate call");

      if (MyLinphoneManager.getInstance().isServiceReady()) {
         if (!callIsInProgress) {
            if (null != number && !number.isEmpty() && !number.equalsIgnoreCase("null")) {
               createCallHistory(false, number);
            }
            // The server address and prefixes come from app configuration JSON in shared
            // preferences. A missing IP or port refuses the call.
            Appconfigurations mAppConfiguration = new Gson()
                    .fromJson(AppSharedPrefs.getInstance().getAppConfiguration(), Appconfigurations.class);
            if (null != mAppConfiguration && null != mAppConfiguration.getCalling_server_ip() && null != mAppConfiguration.getCalling_server_port()) {
               // The listener and user agent are set before makeCall, so the first state callbacks
               // and the SIP headers both reflect this call.
               MyLinphoneManager.getInstance().addCallStateListener(this);
               MyLinphoneManager.getInstance().setUserAgent(createUserAgent());


               // Set before dialling so that a second trigger during the same call takes the "Busy
               // here" path.
               callIsInProgress = true;
               AppHelper.getInstance().isClearSelection = true;
               Voices selectedVoices = AppHelper.getInstance().selectedVoice;
               Ambiences selectedAmbience = AppHelper.getInstance().selectedbgsound;
               if (null != selectedVoices && null != selectedVoices.getShort_code()) {
                  if (null != mAppConfiguration.getHmp_short_code()) {
                     String voiceShortCode = selectedVoices.getShort_code();
                     // With prefix H, voice code V, number N, server S and port P, the address is
                     // sip:HVN@S:P.
                     String mediaPath = "sip:" + mAppConfiguration.getHmp_short_code() + voiceShortCode + number + "@" + mAppConfiguration.getCalling_server_ip() + ":" + mAppConfiguration.getCalling_server_port();
                     logManager.logsForDebugging(TAG, "voice address-" + mediaPath);
                     MyLinphoneManager.getInstance().makeCall(mediaPath);
                     refreshCallStateIcons(MyLinphoneManager.CallState.CallIdle);
                  } else if (null != mAppConfiguration.getPrank_short_code()) {
                     // When there is no voice prefix, the voice code is left out: sip:PN@S:P, with
                     // P being the general prefix.
                     String mediaPath = "sip:" + mAppConfiguration.getPrank_short_code() + number + "@" + mAppConfiguration.getCalling_server_ip() + ":" + mAppConfiguration.getCalling_server_port();
                     MyLinphoneManager.getInstance().makeCall(mediaPath);
                     refreshCallStateIcons(MyLinphoneManager.CallState.CallIdle);
                  } else {
                     logManager.logsForDebugging(TAG, "finishing call : short code = null");
                     updateCallStatusMessage("Call not allowed");
                     finishCall(true);
                  }

               } else if (null != selectedAmbience && null != selectedAmbience.getShort_code()) {
                  // An ambience call always uses the general prefix, and the ambience is named in
                  // the user agent instead of in the address.
                  logManager.logsForDebugging(TAG, "background call" + selectedAmbience.getShort_code() +
                          " check-" + mAppConfiguration.getPrank_short_code());
                  if (null != mAppConfiguration.getPrank_short_code()) {
                     String mediaPath = "sip:" + mAppConfiguration.getPrank_short_code() + number + "@" + mAppConfiguration.getCalling_server_ip() + ":" + mAppConfiguration.getCalling_server_port();
                     MyLinphoneManager.getInstance().makeCall(mediaPath);
                     refreshCallStateIcons(MyLinphoneManager.CallState.CallIdle);
                  } else if (null != mAppConfiguration.getPrank_short_code()) {
                     String mediaPath = "sip:" + mAppConfiguration.getPrank_short_code() + number + "@" + mAppConfiguration.getCalling_server_ip() + ":" + mAppConfiguration.getCalling_server_port();
                     MyLinphoneManager.getInstance().makeCall(mediaPath);
                     refreshCallStateIcons(MyLinphoneManager.CallState.CallIdle);
                  } else {
                     logManager.logsForDebugging(TAG, "finishing call : short code = null");
                     updateCallStatusMessage("Call not allowed");
                     finishCall(true);
                  }
               } else {
                  // Neither a voice nor an ambience with a code is selected, so nothing is
                  // dialled.
                  logManager.logsForDebugging(TAG, "finishing call : short code = null");
                  updateCallStatusMessage("Call not allowed");
                  finishCall(true);
               }
            } else {
               logManager.logsForDebugging(TAG, "finishing call : call not allowed");
               updateCallStatusMessage("Call not allowed");
               finishCall(true);
            }
         } else {
            // Reached when callIsInProgress is still true, for example after a second balance
            // response.
            logManager.logsForDebugging(TAG, "finishing call : busy here");
            updateCallStatusMessage("Busy here");
            finishCall(false);
         }
      } else {
         // The engine is not ready, so the call is reported to both analytics trackers and the
         // screen closes after 1 s.
         logManager.logsForDebugging(TAG, "finishing call : service unavailable");
         appEventAnalytics.callError(number, "service unavailable");
         tPartyAnalytics.callError(number, "service unavailable");
         updateCallStatusMessage(getString(R.string.service_unavailable));
         finishCall(true);
      }
   }

   /**
    * Clears the global voice and ambience, so the next call starts with no selection.
    */
   private void clearAllSelections() {
      AppHelper.getInstance().setSelectedVoice(null);
      AppHelper.getInstance().setSelectedBackgroundSound(null);

   }

   /**
    * Builds the JSON user-agent string that travels with the call. It always includes the
    * platform, network class, country code without "+", jl=1, and guestUser, recordCall and
    * hideCLI set to 0. It adds the voice code and the ambience code and file name when they are
    * present.
    */
   public String createUserAgent() {
      HashMap<String, Object> hashContent = new HashMap<>();
      String mNetworkClass = AppHelper.getInstance().getNetworkClass(this);
      hashContent.put("user", "ANDROID");
      hashContent.put("n_type", mNetworkClass);
      hashContent.put("ccode", AppHelper.getInstance().getCountryCodeWithoutPlus());
      hashContent.put("jl", 1);
      if (null != AppHelper.getInstance().selectedVoice && null != AppHelper.getInstance().selectedVoice.getCode()) {
         hashContent.put("voice", AppHelper.getInstance().selectedVoice.getCode());
         logManager.logsForDebugging(TAG, "voice data:" + AppHelper.getInstance().selectedVoice.getCode() + ":" + AppHelper.getInstance().selectedVoice.getName());
      }
      if (null != AppHelper.getInstance().selectedbgsound) {
         if (null != AppHelper.getInstance().selectedbgsound.getCode()) {
            hashContent.put("ambience", AppHelper.getInstance().selectedbgsound.getCode());
         }
         if (null != AppHelper.getInstance().selectedbgsound.getAudioUrl() && !AppHelper.getInstance().selectedbgsound.getAudioUrl().isEmpty()) {
            logManager.logsForDebugging(TAG, "-url-" + AppHelper.getInstance().selectedbgsound.getAudioUrl());
            String audioUrl = AppHelper.getInstance().selectedbgsound.getAudioUrl();
            // The file name is the part after the last '/'; for ".../sounds/rain.mp3" it is
            // "rain.mp3". A URL with no '/' is used whole.
            String fileName = audioUrl.substring(audioUrl.lastIndexOf('/') + 1);
            hashContent.put("pfname", fileName);
         }
      }
      hashContent.put("guestUser", 0);
      hashContent.put("recordCall", 0);
      isCallRecordingEnabled = false;

      hashContent.put("hideCLI", 0);
      logManager.logsForDebugging(TAG, "createUserAgent()::" + hashContent);
      return AppHelper.getInstance().hashmaptoJSON(hashContent);

   }

   /**
    * Turns call controls and the emoticon list on or off together.
    */
   private void enableDisableControls(boolean controlEnable) {
      enableDisableCallControls(controlEnable);
      emoticonAdapter.setEmoticonsEnabled(controlEnable);
   }

   /**
    * Besides alpha and clickability, the listeners are removed when disabled, so a tap can do
    * nothing even if the view gets focus.
    */
   private void enableDisableCallControls(boolean controlEnable) {
      if (!controlEnable) {
         mute_btn.setClickable(controlEnable);
         hold_btn.setClickable(controlEnable);
         mute_btn.setAlpha((float) 0.5);
         hold_btn.setAlpha((float) 0.5);

         mute_btn.setOnClickListener(null);
         hold_btn.setOnClickListener(null);

      } else {
         mute_btn.setClickable(controlEnable);
         hold_btn.setClickable(controlEnable);
         mute_btn.setAlpha((float) 1.0);
         hold_btn.setAlpha((float) 1.0);

         mute_btn.setOnClickListener(this);
         hold_btn.setOnClickListener(this);
      }

   }

   /**
    * Maps raw engine status text to what the screen shows, on the main thread. A mapped text hides
    * the chronometer. An empty result shows the chronometer and sets calledtimerOn. Called on the
    * main thread, runOnUiThread runs it at once, so the decline handler sees its effects right
    * away.
    */
   private void updateCallStatusMessage(final String statusMessage) {
      logManager.logsForDebugging(TAG, "updateCallStatusMessage : " + statusMessage);
      runOnUiThread(new Runnable() {
         @Override
         public void run() {
            String callStatus = "";
            findViewById(R.id.calling_txt).setVisibility(View.VISIBLE);

            Chronometer chronometer = (Chronometer) findViewById(R.id.callTimer);
            // Any non-empty message that matches none of the known phrases falls through with this
            // generic error text.
            callStatus = getString(R.string.error_in_call);
            // Null, empty, pausing, paused and resuming messages all map to an empty status, which
            // brings the chronometer back.
            if (statusMessage != null && statusMessage.length() > 0 &&
                    !statusMessage.contains("Pausing call") && !statusMessage.contains("Call paused")
                    && !statusMessage.contains("Resuming")) {

               // Checks run in this order, and the first phrase found wins. For example, "SIP 486
               // Busy Here" shows "User Busy".
               if (statusMessage.contains("Service Unavailable")
                       || statusMessage.contains(getString(R.string.on_hold))) {
                  callStatus = statusMessage;
               } else if (statusMessage.contains("User Busy") ||
                       statusMessage.contains("Busy Here")) {
                  callStatus = "User Busy";
               } else if (statusMessage.contains("Call declined")) {
                  callStatus = getString(R.string.no_answer);
               } else if (statusMessage.contains("Temporarily not available") ||
                       statusMessage.contains("Temporarily unavailable")) {
                  callStatus = getString(R.string.usr_not_avail);
               } else if (statusMessage.contains("Not Found")) {
                  callStatus = getString(R.string.no_incorrect);
               } else if (statusMessage.contains("Not Implemented")
                       || statusMessage.contains("Not Allowed")) {
                  callStatus = getString(R.string.international_calls_not_allowed);
               } else if (statusMessage.contains("Network is unreachable")) {
                  callStatus = getString(R.string.nw_unreachable);
               } else if (statusMessage.contains("Call terminated") || statusMessage.contains(getString(R.string.call_end))) {
                  callStatus = getString(R.string.call_end);
               }
            } else {
               callStatus = "";
            }
            if (callStatus != null && callStatus.length() > 0) {
               if (chronometer != null) {
                  chronometer.setVisibility(View.GONE);
               }
               logManager.logsForDebugging(TAG, "updateCallStatusMessage 2: " + statusMessage);
               findViewById(R.id.calling_txt).setVisibility(View.VISIBLE);
               ((TextView) findViewById(R.id.calling_txt)).setText(callStatus);
            } else {
               findViewById(R.id.calling_txt).setVisibility(View.GONE);
               if (chronometer != null) {
                  calledtimerOn = true;
                  chronometer.setVisibility(View.VISIBLE);
               }
            }
         }
      });

   }

   /**
    * Starts the on-screen call timer only once per screen. Its base of now is what
    * updateCallHistory later subtracts from the current time.
    */
   private void registerCallDurationTimer() {
      logManager.logsForDebugging(TAG, "registerCallDurationTimer : isOutgoing : " + "---");
      if (!isCallTimerStarted) {

         logManager.logsForDebugging(TAG, "Start Call timer");
         Chronometer mCallTimer = (Chronometer) findViewById(R.id.callTimer);
         if (mCallTimer != null) {
            mCallTimer.setVisibility(View.VISIBLE);
         }
         findViewById(R.id.calling_txt).setVisibility(View.GONE);
         isCallTimerStarted = true;
         if (mCallTimer != null) {
            // Pads the chronometer text to HH:MM:SS by length. "9:59" becomes "00:09:59", "12:34"
            // becomes "00:12:34" and "1:02:03" becomes "01:02:03".
            mCallTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
               @Override
               public void onChronometerTick(Chronometer chronometer) {
                  charSequence = chronometer.getText();
                  if (charSequence.length() == 4) {
                     chronometer.setText("00:0" + String.valueOf(charSequence));
                  } else if (charSequence.length() == 5) {
                     chronometer.setText("00:" + String.valueOf(charSequence));
                  } else if (charSequence.length() == 7) {
                     chronometer.setText("0" + String.valueOf(charSequence));
                  }

               }
            });
            mCallTimer.setBase(SystemClock.elapsedRealtime() - 0);
            mCallTimer.start();
         }
      }
   }

   /**
    * Tears down whatever is still live: clears the running-call flag, stops the foreground
    * service, hangs up, unbinds the kill service and unregisters both receivers.
    */
   @Override
   protected void onDestroy() {
      super.onDestroy();
      Log.i(TAG, "CallingActivity onDestroy : ");
      AppHelper.getInstance().isRunningCall = false;
      stopForgroundService();
      MyLinphoneManager.getInstance().hangUpAllCall();
      unbindService(mConnection);
      unregisterBroadcostReceiver();
   }


   /**
    * Engine callback; it only logs and forwards to callStateChanged.
    */
   @Override  // CALL STATE CHANGED CALLBACK
   public void onCallStateChanged(MyLinphoneManager.CallState state, String message) {

      logManager.logsForDebugging(TAG, " onCallStateChanged : message :  " + message + " Call State : " + state.toString());

      callStateChanged(state, message);
   }

   /**
    * Parses text messages from the call and stores the result globally; null messages are dropped.
    */
   @Override
   public void onMessageReceived(String messasge) {
      if (messasge != null) {
         logManager.logsForDebugging(TAG, " onMessageReceived : message : " + messasge);
         LinphoneMessageParser linphoneMessageParser = new LinphoneMessageParser();
         Message mLInphoneMessage =
                 linphoneMessageParser.parseMessage(messasge);
         AppHelper.getInstance().setCallMessage(mLInphoneMessage);
      }
   }

   /**
    * Remembers the page, then 30 ms later dims every other pager child to 20% and lights the
    * chosen one. It sends that voice's DTMF only when a child exists at that index.
    */
   public void updateIcons(final int position) {
      selectedItempos = position;
      logManager.logsForDebugging(TAG, "check update icons called");
      pager.postDelayed(new Runnable() {
         @Override
         public void run() {
            if (pager != null && pager.getChildAt(position) != null) {
               for (int i = 0; i < pager.getChildCount(); i++) {
                  if (position != i)
                     pager.getChildAt(i).setAlpha((float) 0.2);
                  if (position == i) {
                     pager.getChildAt(position).setAlpha((float) 1.0);

                     logManager.logsForDebugging(TAG, "calling voice pos-" + position);
                     sendDTMFs(position);
                  }
               }
            }
         }
      }, 30);

   }


   /**
    * Same highlighting as updateIcons for the saved page, but it sends no DTMF, so the voice does
    * not change.
    */
   public void highlightSelectedIcon() {
      logManager.logsForDebugging(TAG, "highlightSelectedIcon");
      pager.post(new Runnable() {
         @Override
         public void run() {
            if (pager != null && pager.getChildAt(selectedItempos) != null) {
               for (int i = 0; i < pager.getChildCount(); i++) {
                  if (selectedItempos != i)
                     pager.getChildAt(i).setAlpha((float) 0.2);
                  if (selectedItempos == i) {
                     pager.getChildAt(selectedItempos).setAlpha((float) 1.0);

                     logManager.logsForDebugging(TAG, "highlightSelectedIcon -" + selectedItempos);
                  }
               }
            }
         }
      });

   }

   /**
    * Sends "b", the short code of the voice at that position and "#" (short code 7 gives "b7#").
    * It does nothing unless the engine is created, and it sends an empty string when the voice
    * list is empty.
    */
   public void sendDTMFs(int position) {
      String dMFCode = "";
      if (LinphoneManager.isInstanciated()) {
         if (mVoicesList != null && mVoicesList.size() > 0) {
            dMFCode = "b" + mVoicesList.get(position).getShort_code() + "#";
         }
         logManager.logsForDebugging(TAG, "sendDTMFs()" + dMFCode);
         MyLinphoneManager.getInstance().sendDtmfs(dMFCode);
      }
   }

   private void stopForgroundService() {
      Intent serviceIntent = new Intent(this, ForgroundNotificationService.class);
      stopService(serviceIntent);
   }

   /**
    * ContextCompat uses startForegroundService on newer Android versions, which requires the
    * service to call startForeground soon after.
    */
   private void startFrogroundService() {
      Intent serviceIntent = new Intent(this, ForgroundNotificationService.class);
      serviceIntent.putExtra("inputExtra", "inCall");
      ContextCompat.startForegroundService(this, serviceIntent);
   }

   /**
    * Listens for connectivity changes and for phone state and new outgoing calls, from onCreate
    * until onDestroy.
    */
   private void registerNetworkChangedBroadcast() {
      IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
      registerReceiver(networkChangedReceiver, filter);

      IntentFilter filterOutgoingCalls = new IntentFilter();
      filterOutgoingCalls.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
      filterOutgoingCalls.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
      registerReceiver(phoneChangedReceiver, filterOutgoingCalls);
   }

   /**
    * Must run only once per registration, since unregistering a receiver twice throws.
    */
   private void unregisterBroadcostReceiver() {
      unregisterReceiver(networkChangedReceiver);
      unregisterReceiver(phoneChangedReceiver);
   }
}
