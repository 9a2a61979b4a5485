/*
 * Holds one ambience row. Room maps each private field, through its getter and setter, to a column
 * of the same name, and Gson fills the same fields from JSON. Renaming a field therefore changes
 * both the table column and the JSON key it is read from.
 */
package com.apps.just4laughs.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A background sound from the server's appData.calloAmbiences list, kept in the ambiences table.
 * Gson fills the fields by name, so each field name is the server's JSON key. A refresh replaces
 * the row with the same uid.
 */
@Entity(tableName = "ambiences")
public class Ambiences {

    /**
     * Non-null primary key column, so a row whose uid was never set cannot be stored.
     */
    @PrimaryKey
    @NonNull
    private String uid;

    private String code;

    private String name;

    private String short_code;

    private String image_url;

    /**
     * Held as text, so if rows are ever sorted by this column SQLite compares strings, not
     * numbers: "10" sorts before "9".
     */
    private String priority;

    private String description;

    private String audioUrl;

    private String audioSampleUrl;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShort_code() {
        return short_code;
    }

    public void setShort_code(String short_code) {
        this.short_code = short_code;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getAudioSampleUrl() {
        return audioSampleUrl;
    }

    public void setAudioSampleUrl(String audioSampleUrl) {
        this.audioSampleUrl = audioSampleUrl;
    }
}
