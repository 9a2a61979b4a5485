/*
 * Receives call-state changes tagged with a call id, and incoming text messages.
 */
package com.apps.just4laughs.linphone;

public interface MyCallStateChangeListener {
    public void onCallStateChanged(MyLinphoneManager.CallState state, String callid);
    public void onMessageReceived(String message);
}
