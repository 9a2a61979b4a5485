/*
 * Stand-in for org.linphone.LinphoneManager of the Linphone SIP library, which no registry here
 * serves. LinphoneService creates it and its LinphoneCore (see that stand-in: settings are kept as
 * state and calls walk through the states a real call reports). Every call state change goes, on
 * the main thread, to the app's listener added last with addCallStateListener, mapped through
 * MyLinphoneManager.getCallState; the message is the state's text.
 */
package org.linphone;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.apps.just4laughs.linphone.MyCallStateChangeListener;
import com.apps.just4laughs.linphone.MyLinphoneManager;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LinphoneManager implements LinphoneCore.CallStateListener {
    private static final String TAG = "LinphoneManager";
    private static LinphoneManager instance;
    // Kept across managers, so a listener added before the service starts still hears its calls.
    private static final List<MyCallStateChangeListener> callStateListeners = new CopyOnWriteArrayList<>();

    private final Context context;
    private final LinphoneCore lc;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LinphoneManager(Context context) {
        this.context = context;
        lc = new LinphoneCore(this);
    }

    /**
     * A manager left from an earlier service is destroyed first, so each service starts with a new
     * core.
     */
    static synchronized LinphoneManager createAndStart(Context context) {
        destroy();
        instance = new LinphoneManager(context);
        return instance;
    }

    static synchronized void destroy() {
        if (instance != null) {
            instance.lc.destroy();
            instance = null;
        }
    }

    /**
     * @return null until LinphoneService has been created
     */
    public static synchronized LinphoneManager getInstance() {
        // This stub returns null when no manager exists. The library throws a RuntimeException
        // instead.
        return instance;
    }

    public static synchronized boolean isInstanciated() {
        return instance != null;
    }

    /**
     * @return null until LinphoneService has been created
     */
    public static synchronized LinphoneCore getLc() {
        // This returns null without a manager. The library's getLc throws, as its getInstance
        // does.
        return instance != null ? instance.lc : null;
    }

    /**
     * @return null when there is no manager or its core has been destroyed
     */
    public static synchronized LinphoneCore getLcIfManagerNotDestroyedOrNull() {
        if (instance == null || instance.lc.isDestroyed()) {
            return null;
        }
        return instance.lc;
    }

    /**
     * The listener added last replaces the one before: the screen that dials hears its call
     * (CallingActivity adds itself before a prank call, HomeActivity when it is made, for its echo
     * test), so Home, which hangs up on hold and on error for its echo test, does not hear a prank
     * call.
     */
    public static void addCallStateListener(MyCallStateChangeListener listener) {
        if (listener != null) {
            callStateListeners.clear();
            callStateListeners.add(listener);
        }
    }

    Context getContext() {
        return context;
    }

    /**
     * Places a call to a SIP address such as sip:user@host:port. An address that does not parse
     * reports Error ("Bad address") and places no call.
     */
    public void newOutgoingCall(String to, String displayName) {
        LinphoneAddress address;
        try {
            address = LinphoneCoreFactory.instance().createLinphoneAddress(to);
        } catch (LinphoneCoreException e) {
            Log.e(TAG, e.getMessage());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(LinphoneCall.State.Error, "Bad address");
                }
            });
            return;
        }
        address.setDisplayName(displayName);
        lc.invite(address);
    }

    /**
     * The stand-in core places outgoing calls only, so there is never an incoming call to accept.
     */
    public boolean acceptCall(LinphoneCall call) {
        return false;
    }

    public void routeAudioToSpeaker() {
        lc.enableSpeaker(true);
    }

    public void connectivityChanged(ConnectivityManager cm, boolean noConnectivity) {
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        boolean reachable = !noConnectivity && info != null && info.isConnected();
        Log.i(TAG, "network reachable : " + reachable);
        lc.setNetworkReachable(reachable);
    }

    @Override
    public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {
        dispatch(state, message);
    }

    private void dispatch(LinphoneCall.State state, String message) {
        MyLinphoneManager.CallState callState = MyLinphoneManager.getInstance().getCallState(state);
        for (MyCallStateChangeListener listener : callStateListeners) {
            listener.onCallStateChanged(callState, message);
        }
    }
}
