/*
 * Stand-in for org.linphone.core.LinphoneCall of the Linphone SIP library: one call the core placed,
 * its current state, and what the call carries (user agent and codecs offered when it started,
 * DTMF digits sent, and the background, emoticon and voice effects applied while it was the current
 * call), each readable through a getter.
 */
package org.linphone.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LinphoneCall {

    /**
     * An enum of outgoing-call states only; the library's State is a class of constants that also
     * has incoming-call states.
     */
    public enum State {
        Idle,
        OutgoingInit,
        OutgoingProgress,
        OutgoingRinging,
        OutgoingEarlyMedia,
        Connected,
        Pausing,
        Paused,
        Resuming,
        StreamsRunning,
        Error,
        CallEnd,
        CallReleased
    }

    private volatile State state = State.Idle;
    private volatile boolean terminating;
    private final LinphoneAddress remoteAddress;
    private final String userAgent;
    private final List<PayloadType> audioCodecs;
    private final StringBuilder dtmfs = new StringBuilder();
    private String backgroundFile;
    private int backgroundVolume;
    private int backgroundIsDemo;
    private String emoticonFile;
    private int emoticonIsDemo;
    private int voiceHiLow;
    private int voiceBassTreble;

    LinphoneCall(LinphoneAddress remoteAddress, String userAgent, List<PayloadType> audioCodecs) {
        this.remoteAddress = remoteAddress;
        this.userAgent = userAgent;
        this.audioCodecs = Collections.unmodifiableList(new ArrayList<>(audioCodecs));
    }

    public State getState() {
        return state;
    }

    void setState(State state) {
        this.state = state;
    }

    boolean isTerminating() {
        return terminating;
    }

    void setTerminating() {
        terminating = true;
    }

    public LinphoneAddress getRemoteAddress() {
        return remoteAddress;
    }

    /**
     * The user agent the core had when the call was placed.
     */
    public String getUserAgent() {
        return userAgent;
    }

    /**
     * The audio codecs that were enabled when the call was placed, in the core's order.
     */
    public List<PayloadType> getAudioCodecs() {
        return audioCodecs;
    }

    /**
     * Every DTMF digit sent on this call, in order.
     */
    public synchronized String getSentDtmfs() {
        return dtmfs.toString();
    }

    synchronized void addDtmfs(String digits) {
        dtmfs.append(digits);
    }

    /**
     * The background sound playing into the call, or null when none is set.
     */
    public synchronized String getBackgroundFile() {
        return backgroundFile;
    }

    public synchronized int getBackgroundVolume() {
        return backgroundVolume;
    }

    public synchronized int getBackgroundIsDemo() {
        return backgroundIsDemo;
    }

    synchronized void setBackground(String file, int volume, int isDemo) {
        backgroundFile = file;
        backgroundVolume = volume;
        backgroundIsDemo = isDemo;
    }

    /**
     * The emoticon sound last played into the call, or null when none is set.
     */
    public synchronized String getEmoticonFile() {
        return emoticonFile;
    }

    public synchronized int getEmoticonIsDemo() {
        return emoticonIsDemo;
    }

    synchronized void setEmoticon(String file, int isDemo) {
        emoticonFile = file;
        emoticonIsDemo = isDemo;
    }

    public synchronized int getVoiceHiLow() {
        return voiceHiLow;
    }

    public synchronized int getVoiceBassTreble() {
        return voiceBassTreble;
    }

    synchronized void setVoice(int hiLow, int bassTreble) {
        voiceHiLow = hiLow;
        voiceBassTreble = bassTreble;
    }
}
