/*
 * Stand-in for org.linphone.core.LinphoneCore of the Linphone SIP library, which no registry here
 * serves. No SIP stack, media engine or server is rebuilt: the core keeps its settings (transports,
 * keep-alive, IPv6, user agent, speaker, microphone, codecs, saved accounts) as plain state, and a
 * call it places walks through the states a real outgoing call reports (OutgoingInit,
 * OutgoingProgress, OutgoingRinging, Connected, StreamsRunning; Pausing/Paused and
 * Resuming/StreamsRunning on hold; CallEnd and CallReleased on hang-up), each reported on the main
 * thread a short delay after the one before. The voice-changer calls (setbg/removebg, setem/removeem,
 * setmv) are recorded on the core and on the current call.
 */
package org.linphone.core;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class LinphoneCore {

    /**
     * Receives every call state change, on the main thread.
     */
    public interface CallStateListener {
        void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message);
    }

    /**
     * Signalling ports; -1 switches a transport off.
     */
    public static class Transports {
        public int udp;
        public int tcp;
        public int tls;

        public Transports() {
        }

        public Transports(Transports other) {
            udp = other.udp;
            tcp = other.tcp;
            tls = other.tls;
        }
    }

    private static final class AuthInfo {
        final String username;
        final String password;
        final String domain;

        AuthInfo(String username, String password, String domain) {
            this.username = username;
            this.password = password;
            this.domain = domain;
        }
    }

    private static final String TAG = "LinphoneCore";

    // Delays in ms, counted from the request, at which each state of a sequence is reported.
    private static final long[] OUTGOING_DELAYS = {0, 200, 600, 1600, 1800};
    private static final long[] HOLD_DELAYS = {100, 300};
    private static final long[] END_DELAYS = {100, 300};

    private final CallStateListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LinphoneCall> calls = new CopyOnWriteArrayList<>();
    private final List<LinphoneProxyConfig> proxyConfigs = new ArrayList<>();
    private final List<AuthInfo> authInfos = new ArrayList<>();
    private final PayloadType[] audioCodecs = {
            new PayloadType("opus", 48000),
            new PayloadType("speex", 16000),
            new PayloadType("speex", 8000),
            new PayloadType("PCMU", 8000),
            new PayloadType("PCMA", 8000),
            new PayloadType("GSM", 8000),
            new PayloadType("G722", 8000)
    };
    private final Set<PayloadType> enabledCodecs = new HashSet<>();

    private final Transports transports = new Transports();
    private LinphoneProxyConfig defaultProxyConfig;
    private boolean keepAliveEnabled;
    private boolean ipv6Enabled = true;
    private String userAgent = "";
    private boolean speakerEnabled;
    private boolean micMuted;
    private volatile boolean networkReachable = true;
    private volatile boolean destroyed;
    private String backgroundFile;
    private int backgroundVolume;
    private int backgroundIsDemo;
    private String emoticonFile;
    private int emoticonIsDemo;
    private int voiceHiLow;
    private int voiceBassTreble;

    /**
     * The library's LinphoneCore is an interface built by LinphoneCoreFactory.createLinphoneCore;
     * this stub is built directly and takes one listener.
     */
    public LinphoneCore(CallStateListener listener) {
        this.listener = listener;
        transports.udp = 5060;
        transports.tcp = 5060;
        transports.tls = 5061;
        for (PayloadType type : audioCodecs) {
            if (!type.getMime().equals("GSM") && !type.getMime().equals("G722")) {
                enabledCodecs.add(type);
            }
        }
    }

    /* Transport, account and registration */

    /**
     * A copy: changes take effect only through setSignalingTransportPorts.
     */
    public synchronized Transports getSignalingTransportPorts() {
        return new Transports(transports);
    }

    public synchronized void setSignalingTransportPorts(Transports ports) {
        transports.udp = ports.udp;
        transports.tcp = ports.tcp;
        transports.tls = ports.tls;
    }

    public synchronized void enableKeepAlive(boolean enable) {
        keepAliveEnabled = enable;
    }

    public synchronized boolean isKeepAliveEnabled() {
        return keepAliveEnabled;
    }

    public synchronized void enableIpv6(boolean enable) {
        ipv6Enabled = enable;
    }

    public synchronized boolean isIpv6Enabled() {
        return ipv6Enabled;
    }

    public synchronized void setUserAgent(String name, String version) {
        userAgent = name + "/" + version;
    }

    public synchronized String getUserAgent() {
        return userAgent;
    }

    public synchronized void addProxyConfig(LinphoneProxyConfig config) {
        proxyConfigs.add(config);
    }

    public synchronized void removeProxyConfig(LinphoneProxyConfig config) {
        proxyConfigs.remove(config);
        if (defaultProxyConfig == config) {
            defaultProxyConfig = proxyConfigs.isEmpty() ? null : proxyConfigs.get(0);
        }
    }

    public synchronized LinphoneProxyConfig[] getProxyConfigList() {
        return proxyConfigs.toArray(new LinphoneProxyConfig[0]);
    }

    public synchronized void setDefaultProxyConfig(LinphoneProxyConfig config) {
        defaultProxyConfig = config;
    }

    /**
     * @return null when no account is saved
     */
    public synchronized LinphoneProxyConfig getDefaultProxyConfig() {
        return defaultProxyConfig;
    }

    public synchronized void clearProxyConfigs() {
        proxyConfigs.clear();
        defaultProxyConfig = null;
    }

    public synchronized void addAuthInfo(String username, String password, String domain) {
        removeAuthInfo(username, domain);
        authInfos.add(new AuthInfo(username, password, domain));
    }

    public synchronized void removeAuthInfo(String username, String domain) {
        for (int i = authInfos.size() - 1; i >= 0; i--) {
            AuthInfo info = authInfos.get(i);
            if (same(info.username, username) && same(info.domain, domain)) {
                authInfos.remove(i);
            }
        }
    }

    /**
     * @return the stored password, or null when no credentials are kept for that user and domain
     */
    public synchronized String getAuthPassword(String username, String domain) {
        for (AuthInfo info : authInfos) {
            if (same(info.username, username) && same(info.domain, domain)) {
                return info.password;
            }
        }
        return null;
    }

    public synchronized void clearAuthInfos() {
        authInfos.clear();
    }

    /**
     * Registers again every account whose register flag is on.
     */
    public synchronized void refreshRegisters() {
        for (LinphoneProxyConfig config : proxyConfigs) {
            if (config.isRegisterEnabled()) {
                config.edit();
                config.done();
            }
        }
    }

    public void setNetworkReachable(boolean reachable) {
        networkReachable = reachable;
    }

    public boolean isNetworkReachable() {
        return networkReachable;
    }

    /**
     * Drops every call and the saved accounts, reporting nothing more, since whoever listened goes
     * away with the core; a destroyed core places no further calls.
     */
    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        for (LinphoneCall call : calls) {
            call.setTerminating();
            call.setState(LinphoneCall.State.CallReleased);
        }
        calls.clear();
        synchronized (this) {
            clearProxyConfigs();
            clearAuthInfos();
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /* Calls */

    /**
     * Places a call to the address. The call is current at once in OutgoingInit and then reports
     * OutgoingProgress, OutgoingRinging, Connected and StreamsRunning. While the network is
     * unreachable it reports Error and CallReleased instead.
     */
    public LinphoneCall invite(LinphoneAddress to) {
        // The library's invite throws LinphoneCoreException when the call cannot be placed; this
        // stub never throws and gives null on a destroyed core.
        if (destroyed) {
            return null;
        }
        List<PayloadType> offered = new ArrayList<>();
        String agent;
        synchronized (this) {
            for (PayloadType type : audioCodecs) {
                if (enabledCodecs.contains(type)) {
                    offered.add(type);
                }
            }
            agent = userAgent;
        }
        LinphoneCall call = new LinphoneCall(to, agent, offered);
        synchronized (this) {
            call.setBackground(backgroundFile, backgroundVolume, backgroundIsDemo);
            call.setEmoticon(emoticonFile, emoticonIsDemo);
            call.setVoice(voiceHiLow, voiceBassTreble);
        }
        call.setState(LinphoneCall.State.OutgoingInit);
        calls.add(call);
        Log.i(TAG, "invite " + to);
        if (networkReachable) {
            schedule(call, OUTGOING_DELAYS,
                    new LinphoneCall.State[]{LinphoneCall.State.OutgoingInit, LinphoneCall.State.OutgoingProgress,
                            LinphoneCall.State.OutgoingRinging, LinphoneCall.State.Connected,
                            LinphoneCall.State.StreamsRunning},
                    new String[]{"Starting outgoing call", "Outgoing call in progress", "Remote ringing",
                            "Connected", "Streams running"});
        } else {
            call.setTerminating();
            schedule(call, OUTGOING_DELAYS,
                    new LinphoneCall.State[]{LinphoneCall.State.OutgoingInit, LinphoneCall.State.Error,
                            LinphoneCall.State.CallReleased},
                    new String[]{"Starting outgoing call", "Network is unreachable", "Call released"});
        }
        return call;
    }

    /**
     * Every call not yet released, in the order placed.
     */
    public List<LinphoneCall> getCalls() {
        return new ArrayList<>(calls);
    }

    /**
     * @return the call that is neither on hold nor ending, or null
     */
    public LinphoneCall getCurrentCall() {
        for (LinphoneCall call : calls) {
            LinphoneCall.State state = call.getState();
            if (!call.isTerminating() && state != LinphoneCall.State.Pausing
                    && state != LinphoneCall.State.Paused && state != LinphoneCall.State.Error
                    && state != LinphoneCall.State.CallEnd && state != LinphoneCall.State.CallReleased) {
                return call;
            }
        }
        return null;
    }

    /**
     * @return the remote address of the current call, or null
     */
    public LinphoneAddress getRemoteAddress() {
        LinphoneCall call = getCurrentCall();
        return call != null ? call.getRemoteAddress() : null;
    }

    /**
     * Reports CallEnd and then CallReleased, after which the call leaves the core.
     */
    public void terminateCall(LinphoneCall call) {
        if (call == null || !calls.contains(call) || call.isTerminating()) {
            return;
        }
        call.setTerminating();
        schedule(call, END_DELAYS,
                new LinphoneCall.State[]{LinphoneCall.State.CallEnd, LinphoneCall.State.CallReleased},
                new String[]{"Call terminated", "Call released"});
    }

    public void terminateAllCalls() {
        for (LinphoneCall call : calls) {
            terminateCall(call);
        }
    }

    /**
     * Puts a connected call on hold: Pausing, then Paused.
     *
     * @return false when the call is not connected
     */
    public boolean pauseCall(LinphoneCall call) {
        // This stub returns a boolean; the library's pauseCall and resumeCall return an int, 0 on
        // success.
        if (call == null || !calls.contains(call) || call.isTerminating()) {
            return false;
        }
        LinphoneCall.State state = call.getState();
        if (state != LinphoneCall.State.Connected && state != LinphoneCall.State.StreamsRunning
                && state != LinphoneCall.State.Resuming) {
            return false;
        }
        schedule(call, HOLD_DELAYS,
                new LinphoneCall.State[]{LinphoneCall.State.Pausing, LinphoneCall.State.Paused},
                new String[]{"Pausing call", "Call paused"});
        return true;
    }

    /**
     * Takes a held call off hold: Resuming, then StreamsRunning.
     *
     * @return false when the call is not on hold
     */
    public boolean resumeCall(LinphoneCall call) {
        if (call == null || !calls.contains(call) || call.isTerminating()) {
            return false;
        }
        LinphoneCall.State state = call.getState();
        if (state != LinphoneCall.State.Paused && state != LinphoneCall.State.Pausing) {
            return false;
        }
        schedule(call, HOLD_DELAYS,
                new LinphoneCall.State[]{LinphoneCall.State.Resuming, LinphoneCall.State.StreamsRunning},
                new String[]{"Resuming call", "Streams running"});
        return true;
    }

    /**
     * Drops the states still pending for the call and reports the given ones instead, each at its
     * delay from now.
     */
    private void schedule(final LinphoneCall call, long[] delays, LinphoneCall.State[] states, String[] messages) {
        // State changes here come from a timer on the main looper. The library reports them from
        // inside iterate(), on the thread that calls it, and this stub has no iterate().
        handler.removeCallbacksAndMessages(call);
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < states.length; i++) {
            final LinphoneCall.State state = states[i];
            final String message = messages[i];
            handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    report(call, state, message);
                }
            }, call, now + delays[i]);
        }
    }

    private void report(LinphoneCall call, LinphoneCall.State state, String message) {
        call.setState(state);
        if (state == LinphoneCall.State.CallReleased) {
            calls.remove(call);
        }
        Log.i(TAG, "call state " + state + " : " + message);
        if (listener != null) {
            listener.callState(this, call, state, message);
        }
    }

    /* Audio */

    public synchronized void enableSpeaker(boolean enable) {
        speakerEnabled = enable;
    }

    public synchronized boolean isSpeakerEnabled() {
        return speakerEnabled;
    }

    public synchronized void muteMic(boolean mute) {
        micMuted = mute;
    }

    public synchronized boolean isMicMuted() {
        return micMuted;
    }

    /**
     * Sent on the current call; nothing happens without one.
     */
    public void sendDtmf(char digit) {
        LinphoneCall call = getCurrentCall();
        if (call != null) {
            call.addDtmfs(String.valueOf(digit));
        }
    }

    /**
     * Sent on the current call; nothing happens without one.
     */
    public void sendDtmfs(String digits) {
        LinphoneCall call = getCurrentCall();
        if (call != null && digits != null) {
            call.addDtmfs(digits);
        }
    }

    /* Voice changer: background sound, emoticon sound and voice effect */

    public synchronized void setbg(String file, int volume, int isDemo) {
        backgroundFile = file;
        backgroundVolume = volume;
        backgroundIsDemo = isDemo;
        LinphoneCall call = getCurrentCall();
        if (call != null) {
            call.setBackground(file, volume, isDemo);
        }
    }

    public synchronized void removebg() {
        setbg(null, 0, 0);
    }

    public synchronized String getBackgroundFile() {
        return backgroundFile;
    }

    public synchronized void setem(String file, int isDemo) {
        emoticonFile = file;
        emoticonIsDemo = isDemo;
        LinphoneCall call = getCurrentCall();
        if (call != null) {
            call.setEmoticon(file, isDemo);
        }
    }

    public synchronized void removeem() {
        setem(null, 0);
    }

    public synchronized String getEmoticonFile() {
        return emoticonFile;
    }

    public synchronized void setmv(int hiLow, int bassTreble) {
        voiceHiLow = hiLow;
        voiceBassTreble = bassTreble;
        LinphoneCall call = getCurrentCall();
        if (call != null) {
            call.setVoice(hiLow, bassTreble);
        }
    }

    public synchronized int getVoiceHiLow() {
        return voiceHiLow;
    }

    public synchronized int getVoiceBassTreble() {
        return voiceBassTreble;
    }

    /* Codecs */

    public PayloadType[] getAudioCodecs() {
        return audioCodecs.clone();
    }

    /**
     * @return the first audio codec with that MIME subtype (any case), or null
     */
    public PayloadType findPayloadType(String mime) {
        for (PayloadType type : audioCodecs) {
            if (type.getMime().equalsIgnoreCase(mime)) {
                return type;
            }
        }
        return null;
    }

    public synchronized boolean isPayloadTypeEnabled(PayloadType type) {
        return enabledCodecs.contains(type);
    }

    public synchronized void enablePayloadType(PayloadType type, boolean enable) throws LinphoneCoreException {
        if (!isOwnCodec(type)) {
            throw new LinphoneCoreException("Unknown payload type " + type);
        }
        if (enable) {
            enabledCodecs.add(type);
        } else {
            enabledCodecs.remove(type);
        }
    }

    private boolean isOwnCodec(PayloadType type) {
        for (PayloadType own : audioCodecs) {
            if (own == type) {
                return true;
            }
        }
        return false;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
