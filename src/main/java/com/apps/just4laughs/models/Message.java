package com.apps.just4laughs.models;

/**
 * A message pushed to the user, from a SIP MESSAGE body or an FCM payload: the action it asks
 * for, the text to show, and an error mark when the body could not be parsed.
 */
public class Message {

    /**
     * No getters: the values are set here but not read back through this class.
     */
    private String userAction;

    private String userMessage;

    private String error;

    public void setUserAction(String userAction) {
        this.userAction = userAction;
    }

    public void setUserMessage(String userMessage) {
        this.userMessage = userMessage;
    }

    public void setError(String error) {
        this.error = error;
    }
}
