package com.apps.just4laughs.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.UUID;

/**
 * One row of the recent calls list, kept in the recents table. CallingActivity inserts the same
 * object several times during one call (before and after the balance check, then with the
 * duration), and timeStamp is reset on each of the first two inserts. The key is therefore a uid
 * drawn once when the object is made, so every insert of that object replaces the same row.
 */
@Entity(tableName = "recents")
public class Recents {

    @PrimaryKey
    @NonNull
    private String uid = UUID.randomUUID().toString();

    private String callLogId;

    private String callTime;

    private String callType;

    private String createdDate;

    /**
     * False unless set; each insert replaces the whole row, so it must be set before every insert.
     */
    private boolean demoCall;

    /**
     * Set only before the last insert, so the rows written earlier in the call hold null here.
     */
    private String duration;

    private String msisdn;

    private String timeStamp;

    private String userName;

    @NonNull
    public String getUid() {
        return uid;
    }

    public void setUid(@NonNull String uid) {
        this.uid = uid;
    }

    public String getCallLogId() {
        return callLogId;
    }

    public void setCallLogId(String callLogId) {
        this.callLogId = callLogId;
    }

    public String getCallTime() {
        return callTime;
    }

    public void setCallTime(String callTime) {
        this.callTime = callTime;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public boolean isDemoCall() {
        return demoCall;
    }

    public void setDemoCall(boolean demoCall) {
        this.demoCall = demoCall;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
