/*
 * Wraps the Linphone core and its service behind one shared instance that handles SIP account
 * setup, call control, ring tones and in-call sound effects. initializeSipLibrary starts the
 * Linphone service and a background thread that polls until the service is ready, then applies
 * core preferences and completes any registration that registerUser had deferred. Registration
 * builds a TLS account from the stored UserCallProfile and leaves PCMU as the only audio codec.
 * The call, DTMF and effect methods forward to the core from LinphoneManager and mostly return
 * quietly when no core exists. Ringing and its stop share the instance lock and the one
 * MediaPlayer, while a static proximity listener dims or restores every activity in a shared set.
 */
package com.apps.just4laughs.linphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.apps.just4laughs.R;
import com.apps.just4laughs.models.UserCallProfile;
import com.apps.just4laughs.utils.AppHelper;
import com.apps.just4laughs.utils.AppSharedPrefs;
import com.apps.just4laughs.utils.DebugLogManager;
import com.apps.just4laughs.utils.MyAppContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.linphone.BluetoothManager;
import org.linphone.LinphoneManager;
import org.linphone.LinphonePreferences;
import org.linphone.LinphoneService;
import org.linphone.LinphoneUtils;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.core.PayloadType;
import org.linphone.mediastream.video.capture.hwconf.Hacks;

/**
 * Wrapper around the LinphoneManager / LinphoneService: SIP registration, calls, ringing and sound effects.
 */

public class MyLinphoneManager {
    /**
     * Created lazily by getInstance under the class lock; with the private constructor this makes
     * every caller share one object, so fields such as userProfile and mRingerPlayer are shared
     * state.
     */
    private static MyLinphoneManager instance;
    /**
     * Holds the last near/far result from the listener; proximityNearbyChanged applies this one
     * value to every dependent activity.
     */
    private static boolean sLastProximitySensorValueNearby;
    /**
     * Activities whose screen is dimmed and content hidden while the sensor reports near; the
     * whole set is walked on each sensor change.
     */
    private static final Set<Activity> sProximityDependentActivities = new HashSet<>();
    /**
     * On each reading, recomputes near/far and pushes the result to all dependent activities.
     */
    private static final SensorEventListener sProximitySensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Events with a zero timestamp are dropped and leave the stored value unchanged.
            if (event.timestamp == 0) {
                return;
            }
            sLastProximitySensorValueNearby = isProximitySensorNearby(event);
            proximityNearbyChanged();
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
    private final String TAG = "LinphoneManager:::";
    /**
     * App-level copy of the core's call states; getCallState maps them one to one and falls back
     * to CallIdle.
     */
    public enum CallState {
        CallIdle,
        CallOutgoingInit,
        CallOutgoingProgress,
        CallOutgoingRinging,
        CallOutgoingEarlyMedia,
        CallConnected,
        CallPausing,
        CallPaused,
        CallResuming,
        CallError,
        CallEnd,
        CallReleased,
        CallStreamsRunning
    }
    /**
     * Chooses the behaviour of startRinging: Beep loops the ringback resource, Ringing loops the
     * ring resource, and Normal may vibrate and is silent in vibrate mode.
     */
    public enum RingType {
        RingTypeBeep,
        RingTypeRinging,
        RingTypeNormal
    }
    public enum RegistrationState {
        RegistrationStateNone,
        RegistrationStateProgress,
        RegistrationStateOk,
        RegistrationStateCleared,
        RegistrationStateFailed
    }

    /**
     * Reset to null by hangUpAllCall, hangUpCurrentCall and makeCall.
     */
    LinphoneCall currentRunningCall;
    /**
     * Set by registerUser; registerUserInfo and saveCreatedAccount read the server address, port
     * and credentials from it.
     */
    UserCallProfile userProfile;

    /**
     * Reset to false at every hangup and at each new outgoing call.
     */
    boolean isCallPaused;
    private Context appContext;
    /**
     * Polling thread started by initializeSipLibrary; the thread clears this reference itself once
     * the service is ready and its work is done.
     */
    private ServiceWaitThread mThread;
    private String selectedRingToneFile;
    private AudioManager mAudioManager;
    /**
     * Partial (CPU only) wake lock created once in aquireWakeLock and reused; hangUpAllCall
     * releases it if held.
     */
    private PowerManager.WakeLock mIncallWakeLock;
    private PowerManager mPowerManager;
    /**
     * Looping tone player; a non-null value means a tone is playing, which startRinging uses to
     * avoid starting a second one.
     */
    private MediaPlayer mRingerPlayer;
    /**
     * Set once focus is granted so requestAudioFocus asks only once; nothing in this class clears
     * it.
     */
    private boolean mAudioFocused;
    private Resources mR;
    private Vibrator mVibrator;


    private boolean isRinging;
    /**
     * Set when registerUser runs before the service is ready; the wait thread reads it under the
     * instance lock.
     */
    private boolean isUserregistartionPending = false;
    /**
     * Once set by disableRinging, startRinging only routes audio to the speaker and returns;
     * nothing in this class sets it back to false.
     */
    private boolean disableRinging = false;


    public void disableRinging(){
        disableRinging = true;
    }

    /**
     * The static synchronized method locks on the class, so concurrent first calls cannot create
     * two instances.
     */
    public static final synchronized MyLinphoneManager getInstance() {
        if (instance == null) {
            instance = new MyLinphoneManager();
        }
        return instance;
    }

    private MyLinphoneManager() {

    }

    /**
     * Near means the first value is strictly below min(max range, 4.001). Example: max range 5.0
     * gives threshold 4.001, so 3.0 is near; max range 1.0 gives threshold 1.0, so a reading of
     * 1.0 is far.
     */
    public static Boolean isProximitySensorNearby(final SensorEvent event) {
        float distance = event.values[0];
        float maximumRange = event.sensor.getMaximumRange();
        Log.d("PrximitySnsrNearby test", "Proximity sensor report [," + distance + ",] , for max range [," + maximumRange + ",]");
        // Near when the reported distance is below the sensor range, capped at 4.001
        float threshold = maximumRange <= 4.001F ? maximumRange : 4.001F;
        return distance < threshold;
    }

    /**
     * Imitates a screen-off: near sets brightness 0.1 and hides the first child of the content
     * view; far sets brightness -1, which lets the system brightness apply again, and shows the
     * view.
     */
    private static void simulateProximitySensorNearby(Activity activity, boolean nearby) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Requires the activity's content view to hold at least one child.
        View view = ((ViewGroup) window.getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        if (nearby) {
            params.screenBrightness = 0.1F;
            view.setVisibility(View.INVISIBLE);
        } else {
            params.screenBrightness = -1.0F;
            view.setVisibility(View.VISIBLE);
        }
        // Changes to the attributes take effect only once written back to the window.
        window.setAttributes(params);
    }

    private static void proximityNearbyChanged() {
        boolean nearby = sLastProximitySensorValueNearby;
        for (Activity activity : sProximityDependentActivities) {
            simulateProximitySensorNearby(activity, nearby);
        }
    }

    /**
     * Registration is delegated to LinphoneManager; this class keeps no listener list of its own.
     */
    public static void addCallStateListener(MyCallStateChangeListener listener) {
        LinphoneManager.addCallStateListener(listener);
    }

    /**
     * Requires initializeSipLibrary to have set appContext. Acquiring only when not already held
     * means one release in hangUpAllCall frees the lock.
     */
    public void aquireWakeLock() {
        mPowerManager = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);

        if (mIncallWakeLock == null) {
            mIncallWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "incall");
        }

        if (!mIncallWakeLock.isHeld()) {
            Log.i(TAG, "New call active : acquiring incall (CPU only) wake lock");
            mIncallWakeLock.acquire();

        } else {
            Log.i(TAG, "New call active while incall (CPU only) wake lock already active");
        }
    }

    /**
     * Must run before aquireWakeLock and startRinging, which use appContext and mAudioManager
     * stored here.
     */
    public void initializeSipLibrary(Context context) {
        Log.i(TAG, "initializing SIP");
        appContext = context;
        mAudioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);

        /* Will create and startup the service */
        try {
            // The service is started through the MyAppContext instance rather than the passed
            // context; a failure is only printed, and the wait thread below still starts and keeps
            // polling.
            Intent intent = new Intent(Intent.ACTION_MAIN).setClass(appContext, LinphoneService.class);

            MyAppContext.getInstance().startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

       // Each call starts a fresh polling thread and overwrites the stored reference.
       mThread = new ServiceWaitThread() ;
       mThread.start();

    }

    public boolean isServiceReady (){
        return LinphoneService.isReady();
    }

    /**
     * The profile is stored before the readiness check so that the wait thread can register it
     * later; if the service is not ready yet, registration is only flagged as pending. The wait
     * thread reads the flag under the same lock, so one of the two always registers.
     */
    public synchronized void registerUser(UserCallProfile profile) {
        userProfile = profile;
        if (isServiceReady()) {
            registerUserInfo();
        } else {
            isUserregistartionPending = true;
        }
    }



    /* Method to register user info to SIP server*/

    private void registerUserInfo() {

        // Checks each required profile field in turn; the first missing one is logged and nothing
        // is registered, while a null profile returns silently. Both callers hold the instance
        // lock.
        if (userProfile != null) {
            if (userProfile.sipServer != null) {
                if (userProfile.sipServer.ipAddress != null) {
                    if (userProfile.sipServer.port != null) {
                        if (userProfile.userId != null) {
                            if (userProfile.password != null) {
                                String ipAddress = userProfile.sipServer.ipAddress;
                                String port = userProfile.sipServer.port;
                                String userId = userProfile.userId;
                                String password = userProfile.password;

                                // Example: ipAddress "host", port "5061" and userId "u1" give
                                // domain "host:5061" and URI "sip:u1@host:5061".
                                String sipDomain = ipAddress+":"+port;
                                String sipUri = "sip"
                                        + ":" + userId + "@" + sipDomain;

                                LinphoneAddress address = null;
                                try {
                                    address = LinphoneCoreFactory.instance()
                                            .createLinphoneAddress(sipUri);
                                } catch (LinphoneCoreException e) {
                                    e.printStackTrace();
                                }
                                Log.d("userid",":::::::" + userId);
                                if(address!= null){
                                    address.setUserName(userId);
                                    address.setDomain(ipAddress);
                                }

                                // The account is saved with the domain including the port; codecs
                                // are then narrowed so PCMU is the only enabled audio codec.
                                saveCreatedAccount(userId,password,sipDomain);

                                enableCodecs("PCMU");
                            } else {
                                Log.e(TAG, "Password for User id not found");
                            }
                        } else {
                            Log.e(TAG, "User id not found");
                        }
                    } else {
                        Log.e(TAG, "Port id not found");
                    }
                } else {
                    Log.e(TAG, "IP address is missing");
                }
            } else {
                Log.e(TAG, "sip server info not found");
            }
        }
    }

    /**
     * Does nothing when no core exists. The port is parsed from the profile, so a non-numeric port
     * throws NumberFormatException, which is not caught here.
     */
    public void saveCreatedAccount(String username, String password, String domain) {
        if (LinphoneManager.getLc() != null) {
            LinphoneCore.Transports transports = LinphoneManager.getLc().getSignalingTransportPorts();
            int port = 1183;
            if(userProfile.sipServer.port != null){
                port = Integer.parseInt(userProfile.sipServer.port);
            }
            // The transport name is fixed, so of the branches below only the TLS one runs on this
            // path.
            String tname = "tls";
            if (AppHelper.getInstance().isTesting) {
                AppSharedPrefs.getInstance();
            }
            LinphoneAddress.TransportType transport = LinphoneAddress.TransportType.LinphoneTransportTls;

            if (tname .equalsIgnoreCase("tcp")) {
                transport = LinphoneAddress.TransportType.LinphoneTransportTcp;

                transports.tls = port;
                transports.tcp = -1;
                transports.udp = -1;


            } else if (tname.equalsIgnoreCase("tls")) {
                transport = LinphoneAddress.TransportType.LinphoneTransportTls;

                transports.tls = port;
                transports.tcp = -1;
                transports.udp = -1;


            } else {
                transport = LinphoneAddress.TransportType.LinphoneTransportUdp;

                transports.tls = -1;
                transports.tcp = -1;
                transports.udp = port;


            }

            LinphonePreferences.AccountBuilder builder = new LinphonePreferences.AccountBuilder(LinphoneManager.getLc())
                    .setUsername(username)
                    .setDomain(domain)
                    .setProxy(null)
                    .setTransport(transport)
                    .setPassword(password);

            try {
                // Ports are applied and keep-alive enabled before the account is saved; a
                // LinphoneCoreException from any of them is printed and the remaining steps are
                // skipped.
                LinphoneManager.getLc().setSignalingTransportPorts(transports);
                LinphoneManager.getLc().enableKeepAlive(true);
                builder.saveNewAccount();
            } catch (LinphoneCoreException e) {
                e.printStackTrace();
            }
        }
    }



    /* SIP CALLS MANAGEMENT START */

    public void clearLinphone() {
        // Destroys the core when one exists and does nothing otherwise.
        if (LinphoneManager.getLc() != null) {
            LinphoneManager.getLc().destroy();
        }
    }

    /**
     * Removes every proxy configuration and stored credential; requires a non-null core.
     */
    private void clearProxyConfig() {
        LinphoneManager.getLc().clearProxyConfigs();
        LinphoneManager.getLc().clearAuthInfos();
    }

    /**
     * Turns registration on for the default proxy config, with edit and done around the change;
     * requires a default proxy config to exist.
     */
    private void startSipRegistration() {
        LinphoneProxyConfig lpc = LinphoneManager.getLc().getDefaultProxyConfig();
        lpc.edit();
        lpc.enableRegister(true);
        lpc.done();
    }

    private void sipRefreshRegister() {
        LinphoneManager.getLc().refreshRegisters();
    }

    /**
     * Registration is turned off before the core is destroyed; with no default proxy config
     * neither step happens.
     */
    private void destroySip() {
        LinphoneProxyConfig lpc = LinphoneManager.getLc().getDefaultProxyConfig();
        if (lpc != null) {
            lpc.edit();
            lpc.enableRegister(false);
            lpc.done();
            LinphoneManager.getLc().destroy();
        }
    }


    /**
     * Sets the user agent to the given name plus the app's version name, or "0.0" if the package
     * lookup fails; skipped for a null name or a service that is not ready.
     */
    public void setUserAgent(String username) {
        if (username != null) {
            if (LinphoneService.isReady()) {
                String versionName = "0.0";
                try {
                    versionName = MyAppContext.getInstance().getPackageManager().getPackageInfo(MyAppContext.getInstance().getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException nnfe) {
                    nnfe.printStackTrace();
                }
                LinphoneManager.getLc().setUserAgent(username, versionName);
            }
        }
    }

    /**
     * Returns an empty string when no core exists.
     */
    public String getUserAgent() {
        if (LinphoneManager.getLc() != null) {
            return LinphoneManager.getLc().getUserAgent();
        }
        return "";
    }

    /**
     * Local call state is reset and the in-call wake lock released before the core is asked to
     * end calls; when the service is not ready the service itself is stopped instead.
     */
    public void hangUpAllCall() {
        Log.e(TAG, "hangUpAllCall()");
        if (currentRunningCall != null) {
            currentRunningCall = null;
        }
        isCallPaused = false;
        if (mIncallWakeLock != null && mIncallWakeLock.isHeld()) {
            mIncallWakeLock.release();
        }
        if(LinphoneService.isReady()){
            LinphoneCore lc  = LinphoneManager.getLc();
            Log.e(TAG,"calls terminated");
            lc.terminateAllCalls() ;
        }else {
            Log.e(TAG,"calls not terminated LinphoneServiceNotReady()");
            Intent intent=new Intent(MyAppContext.getInstance(), LinphoneService.class);
            MyAppContext.getInstance().stopService(intent);
        }
    }


    /**
     * Ends only the given call and, unlike hangUpAllCall, leaves the in-call wake lock as it is.
     */
    public void hangUpCurrentCall(LinphoneCall call) {
        if (currentRunningCall != null) {
            currentRunningCall = null;
        }
        isCallPaused = false;
        LinphoneCore lc = LinphoneManager.getLc();
        if (lc != null && call!= null) {
            lc.terminateCall(call);
        }

    }

    /**
     * Checks that the manager is not destroyed before touching the core.
     */
    public void enableSpeaker(boolean enable) {
        if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
            if (LinphoneManager.getLc() != null) {
                LinphoneManager.getLc().enableSpeaker(enable);
            }
        }

    }

    /**
     * Passing true mutes the microphone, since the flag goes straight to muteMic.
     */
    public void enableMic(boolean isMicMuted) {
        LinphoneCore lc = LinphoneManager.getLc();
        if (lc != null) {
            lc.muteMic(isMicMuted);
            Log.e(TAG,"LinphoneCore isMicMuted"+isMicMuted);
        } else {
            Log.e(TAG,"LinphoneCore object null");
        }
    }

    /**
     * Keeps every call whose state is in the given collection, in the order LinphoneUtils returns
     * them; the list is empty when none match.
     */
    public static final List<LinphoneCall> getCallsInState(LinphoneCore lc, Collection<LinphoneCall.State> states) {
        List<LinphoneCall> inStateCalls = new ArrayList<LinphoneCall>();
        for (LinphoneCall call : LinphoneUtils.getLinphoneCalls(lc)) {
            if (states.contains(call.getState())) {
                inStateCalls.add(call);
                Log.e("Lin Call size", ">>>>>>>>" + inStateCalls.size());

            }
        }
        return inStateCalls;
    }

    /**
     * @return null if does not exist yet
     */
    public LinphoneCall getCurrentCall() {
        if(LinphoneManager.getLc() != null){
            return LinphoneManager.getLc().getCurrentCall();
        }else {
          Log.e(TAG,"LinphoneCore object null");
        }
        return null;
    }

    /**
     * True pauses the current call; false resumes the first call found in Paused or Pausing state.
     * Returns false when there is no core, no current call or no paused call, and otherwise the
     * core's result.
     */
    public boolean pauseOrResumeCall(Boolean isPause) {
        LinphoneCore lc = LinphoneManager.getLc();

        if (lc != null) {
            if (isPause) {
                LinphoneCall call = getCurrentCall();
                if (call != null) {
                    return lc.pauseCall(call);
                }
            } else {
                // Example: with call A Paused and call B StreamsRunning, only A is listed and A is
                // resumed.
                List<LinphoneCall> pausedOrPausingCall = getCallsInState(lc, Arrays.asList(LinphoneCall.State.Paused, LinphoneCall.State.Pausing));

                if ((pausedOrPausingCall != null) && (pausedOrPausingCall.size() > 0)) {
                    LinphoneCall pausedCalled = pausedOrPausingCall.get(0);

                    if (pausedCalled != null) {
                        return lc.resumeCall(pausedCalled);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Clears local call state, then places the call, passing the number as both arguments; skipped
     * when the manager is destroyed.
     */
    public void makeCall(String numberToCall) {
        if (currentRunningCall != null) {
            currentRunningCall = null;
        }
            isCallPaused = false;
        if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
            LinphoneManager.getInstance().newOutgoingCall(numberToCall,numberToCall);
        }
    }

    private void acceptCall(LinphoneCall call) {

        LinphoneManager.getInstance().acceptCall(call);

    }

    /**
     * Takes the user name of the core's remote address when it is non-empty, otherwise its display
     * name; returns an empty string when there is no remote address.
     */
    private String getCallerId(LinphoneCall currentCall) {

        LinphoneAddress lAddr = LinphoneManager.getLc().getRemoteAddress();
        String name = "";
        if (lAddr != null) {
            name = lAddr.getDisplayName();
            String userName = lAddr.getUserName();
            if (userName != null && !userName.isEmpty()) {
                name = userName;
            }
        }

        return name;
    }

    /**
     * A digit is sent only when the core has a current call.
     */
    public void sendDtmf(char number) {

        if (LinphoneManager.getLc() != null) {
            if (getCurrentCall() != null) {

                Log.e(TAG, "sendDtmf - " + number);
                LinphoneManager.getLc().sendDtmf(number);
            }
        }

    }

    /**
     * After sending, records in shared preferences that DTMF changed; with no core or no current
     * call nothing is sent or recorded.
     */
    public void sendDtmfs(String dtmf) {
        if (LinphoneManager.getLc() != null) {
            if (getCurrentCall() != null) {
                LinphoneManager.getLc().sendDtmfs(dtmf);
                Log.e(TAG, "sending dtmfcode-" + dtmf);
                AppSharedPrefs.getInstance().setDTMFChanged(true);
            }
        }
    }

    /**
     * Requires a non-null core.
     */
    private boolean isAnyOngoingCall() {
        LinphoneCall currentCall = LinphoneManager.getLc().getCurrentCall();
        if (currentCall != null) {
            return true;
        }
        return false;
    }

    /**
     * Forwards the file name, volume and demo flag to the core's setbg; ignored when no core
     * exists.
     */
    public void changeSoundEffect(String bgFileName, int volume, int isDemo) {
        Log.i(TAG, "changeSoundEffect filePath : " + bgFileName);
        LinphoneCore lc = LinphoneManager.getLc();
        if (lc != null) {
            Log.i(TAG, "changeSoundEffect success full filePath : " + bgFileName);
            Log.e(TAG, "Ambience- is Demo : " + isDemo);
            Log.e(TAG, "Ambience- is level : " + volume);
            lc.setbg(bgFileName, volume, isDemo);
            Log.e(TAG, " changeSoundEffect : setbg");
        }
    }

    /**
     * Counterpart of changeSoundEffect; calls removebg on the core when one exists.
     */
    public void stopSoundEffect() {
        LinphoneCore lc = LinphoneManager.getLc();
        if (lc != null) {
            Log.i(TAG, "stopSoundEffect");
            lc.removebg();
        }
    }

    /**
     * Forwards the file name and demo flag to the core's setem; ignored when no core exists.
     */
    public void playEmoticon(String emoticonFileName, int isDemo) {
        DebugLogManager.getInstance().logsForDebugging(TAG,"PlayEmoticon filePath : " + emoticonFileName);
        LinphoneCore lc = LinphoneManager.getLc();
        if (lc != null) {
            DebugLogManager.getInstance().logsForDebugging(TAG,"PlayEmoticon success full filePath : " + emoticonFileName);
            DebugLogManager.getInstance().logsForDebugging(TAG, "PlayEmoticon- is Demo : " + isDemo);
            lc.setem(emoticonFileName, isDemo);
        }
    }

    private void stopEmoticon() {
        Log.i(TAG, "Stop Emoticon : ");
        LinphoneCore lc = LinphoneManager.getLc();
        if (lc != null) {
            Log.i(TAG, "Stop Emoticon successfully");
            lc.removeem();
        }
    }

    /**
     * Forwards both integers unchanged to the core's setmv; ignored when no core exists.
     */
    public void changeVoiceEffect(int hiLow, int bassTreble) {
        DebugLogManager.getInstance().logsForDebugging(TAG,"changeVoiceEffect : , tone : " + hiLow + "level : " + bassTreble);
        LinphoneCore lc = LinphoneManager.getLc();
        if (lc != null) {
            DebugLogManager.getInstance().logsForDebugging(TAG,"applying voice, tone : " + hiLow + "level : " + bassTreble);
            lc.setmv(hiLow, bassTreble);
        }
    }


    /**
     * Enables every audio codec the core reports; a failure on one codec is printed and the loop
     * moves on.
     */
    private void transformCodecsToKeys() {

        PayloadType[] payloadTypes = LinphoneManager.getLc().getAudioCodecs();
        for (int i = 0; i < payloadTypes.length; i++) {
            PayloadType type = payloadTypes[i];

            try {
                LinphoneManager.getLc().enablePayloadType(type, true);
            } catch (LinphoneCoreException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Disables all audio codecs, then enables the named one if the core finds it disabled, which
     * after the reset it normally is.
     */
    private void enableCodecs(String codec) {
        DebugLogManager.getInstance().logsForDebugging(TAG,"Enable Codec : " + codec);
        LinphoneCore lc = LinphoneManager.getLc();
        if (lc != null) {
            try {
                // disable all
                disableAllCodec();
                // enable selected one - Ex PCMU
                if (!lc.isPayloadTypeEnabled(lc.findPayloadType(codec))) {
                    lc.enablePayloadType(lc.findPayloadType(codec), true);
                }
            } catch (LinphoneCoreException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An exception stops the loop, so codecs after the failing one stay enabled.
     */
    private void disableAllCodec() {
        LinphoneCore lc = LinphoneManager.getLc();
        if (lc != null) {
            try {


                PayloadType[] payloads = lc.getAudioCodecs();
                for (PayloadType payloadType : payloads) {
                    lc.enablePayloadType(payloadType, false);
                }
            } catch (LinphoneCoreException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: StreamsRunning maps to CallStreamsRunning; a state not listed here, such as
     * IncomingReceived, falls back to CallIdle.
     */
    public CallState getCallState(LinphoneCall.State linphoneState) {
        CallState state = CallState.CallIdle;
        if (linphoneState == LinphoneCall.State.Idle) {
            state = CallState.CallIdle;
        } else if (linphoneState == LinphoneCall.State.OutgoingInit) {
            state = CallState.CallOutgoingInit;
        } else if (linphoneState == LinphoneCall.State.OutgoingProgress) {
            state = CallState.CallOutgoingProgress;
        } else if (linphoneState == LinphoneCall.State.OutgoingRinging) {
            state = CallState.CallOutgoingRinging;
        } else if (linphoneState == LinphoneCall.State.OutgoingEarlyMedia) {
            state = CallState.CallOutgoingEarlyMedia;
        } else if (linphoneState == LinphoneCall.State.Connected) {
            state = CallState.CallConnected;
        } else if (linphoneState == LinphoneCall.State.Pausing) {
            state = CallState.CallPausing;
        } else if (linphoneState == LinphoneCall.State.Paused) {
            state = CallState.CallPaused;
        } else if (linphoneState == LinphoneCall.State.Resuming) {
            state = CallState.CallResuming;
        } else if (linphoneState == LinphoneCall.State.StreamsRunning) {
            state = CallState.CallStreamsRunning;
        }
        else if (linphoneState == LinphoneCall.State.Error) {
            state = CallState.CallError;
        }
        else if (linphoneState == LinphoneCall.State.CallEnd) {
            state = CallState.CallEnd;
        } else if (linphoneState == LinphoneCall.State.CallReleased) {
            state = CallState.CallReleased;
        }


        return state;
    }

    /**
     * Run by the wait thread once the service is ready: enables debug, selects a random port and
     * turns IPv6 off; the IPv6 call needs a non-null core.
     */
    private void setLinphonePrefs() {
        if (LinphonePreferences.instance() != null) {
            LinphonePreferences.instance().setDebugEnabled(true);

            LinphonePreferences.instance().useRandomPort(true);

            LinphoneManager.getLc().enableIpv6(false);
        }
    }


    private void enableBluetooth(boolean enable) {
    }

    private void addCallStateNotification() {

    }

    private void addRegistrationStateNotification() {
    }


    public void removeAccount(){
        if(LinphoneManager.getLc() != null){
            LinphonePreferences myPref= LinphonePreferences.instance();
            if(myPref!=null){
                myPref.deleteAccount(0);
            }

        }

    }

    private void removeAccount(String name){

    }
    private void removeAllAccount(){

    }

    /**
     * Polls every 30 ms until the service is ready; an interrupt ends the thread with a
     * RuntimeException, so neither preferences nor pending registration are applied.
     */
    private class ServiceWaitThread extends Thread {
        @Override
        public void run() {

            while (!LinphoneService.isReady()) {
                try {
                    sleep(30);
                } catch (InterruptedException e) {
                    throw new RuntimeException("waiting thread sleep() has been interrupted");
                }
            }
            DebugLogManager.getInstance().logsForDebugging(TAG,"Started Linphone Service ");
            setLinphonePrefs();
            // Holding the instance lock keeps this check from interleaving with registerUser, so a
            // profile stored while the service was not ready is registered by one side or the
            // other.
            synchronized (MyLinphoneManager.this) {
                if(isUserregistartionPending){
                    registerUserInfo();
                }
            }
            mThread = null;
        }
    }

    /**
     * Shares the instance lock with stopRinging, so starting and stopping never interleave on
     * mRingerPlayer or isRinging.
     */
    public synchronized void startRinging(RingType ringType) {
        DebugLogManager.getInstance().logsForDebugging(TAG,"startRinging "+" ringType : "+ringType);
        if(disableRinging){
            //routeAudioToSpeaker to incoming call
            if (LinphoneManager.getLc() != null) {
                LinphoneManager.getInstance().routeAudioToSpeaker();
            }
            return;
        }

        if (LinphoneManager.getLc() != null) {
            //routeAudioToSpeaker to incoming call
            LinphoneManager.getInstance().routeAudioToSpeaker();
        }
        // On devices needing the Galaxy S hack the mode becomes ringtone here; stopRinging sets it
        // back to normal.
        if (Hacks.needGalaxySAudioHack())
            mAudioManager.setMode(AudioManager.MODE_RINGTONE);
        try {
                   if(ringType == RingType.RingTypeBeep || ringType == RingType.RingTypeRinging){
                    if (LinphoneManager.getLc() != null) {
                        //routeAudioToSpeaker to incoming call
                        LinphoneManager.getInstance().routeAudioToSpeaker();
                    }
                } else {
                    // Pattern {0, 1000, 1000} with repeat index 1 starts at once, then alternates
                    // one second on and one second off until stopRinging cancels it.
                    if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE || mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                        if (mVibrator != null) {
                            long[] patern = {0, 1000, 1000};
                            mVibrator.vibrate(patern, 1);
                        }
                    }

                }

            // Ringing always discards an existing player so a new one is built below; Beep reuses
            // a tone that is already playing.
            if (ringType == RingType.RingTypeRinging) {
                if(mRingerPlayer != null){
                    mRingerPlayer.stop();
                    mRingerPlayer.release();
                    mRingerPlayer = null;
                }
            }

              // A Normal ring in vibrate mode is marked as ringing and plays no tone.
              if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE && ringType == RingType.RingTypeNormal ) {
                  isRinging = true;
                    return;
                }

            // A new player asks for audio focus first, plays on the voice-call stream and loops
            // until stopRinging releases it.
            if(mRingerPlayer == null){
                requestAudioFocus();
                mRingerPlayer = new MediaPlayer();
                mRingerPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                if (ringType == RingType.RingTypeBeep) {
                    selectedRingToneFile = "android.resource://" + MyAppContext.getInstance().getPackageName() + "/" + R.raw.ringback;
                } else if (ringType == RingType.RingTypeRinging) {
                    selectedRingToneFile = "android.resource://" + MyAppContext.getInstance().getPackageName() + "/" + R.raw.ring;
                }
                try {
                    mRingerPlayer.setDataSource(MyAppContext.getInstance(), Uri.parse(selectedRingToneFile));
                } catch (IOException e) {
                        e.printStackTrace();
                        Log.e(TAG,"Cannot set ringtone");
                    }
                mRingerPlayer.prepare();
                mRingerPlayer.setLooping(true);
                mRingerPlayer.start();
            } else {
                Log.e(TAG,"===already ringing");
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG,"===cannot handle incoming call");
        }
        isRinging = true;
    }

    /**
     * Each step checks for null, so it can run when no tone or vibration is active; it always ends
     * with isRinging false.
     */
    public synchronized void stopRinging(boolean isFalseRinging) {
        DebugLogManager.getInstance().logsForDebugging(TAG, "stopRinging");
        if (mRingerPlayer!= null){
            mRingerPlayer.stop();
            mRingerPlayer.release();
            mRingerPlayer = null;
        }
        if (mVibrator != null){
            mVibrator.cancel();
        }

        if (Hacks.needGalaxySAudioHack())
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        isRinging = false;
        // Only logs; no audio route is changed here.
        if (!isFalseRinging && !BluetoothManager.getInstance().isBluetoothHeadsetAvailable()) {
            Log.d(TAG, "Stopped ringing, routing back to earpiece");
        }
    }
    /**
     * Sizes the buffer from available(), reads once and returns the bytes decoded with the
     * platform default charset.
     */
    public  String  readFileFromRawDirectory(int fileId){
        InputStream inputStream = MyAppContext.getInstance().getResources().openRawResource(fileId);
        ByteArrayOutputStream outputStream = null;
        try {
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            outputStream = new ByteArrayOutputStream();
            outputStream.write(buffer);
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return outputStream.toString();
    }

    /**
     * Requests transient focus on the voice-call stream with no listener; a denial leaves the flag
     * false, so the next ring asks again.
     */
    private void requestAudioFocus() {
        if (!mAudioFocused) {
            int res = mAudioManager.requestAudioFocus(null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            DebugLogManager.getInstance().logsForDebugging(TAG, "Audio focus requested: " + (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ? "Granted" : "Denied"));
            if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) mAudioFocused = true;
        }
    }
}
