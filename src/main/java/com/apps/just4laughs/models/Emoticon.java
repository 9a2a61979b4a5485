package com.apps.just4laughs.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A sound emoticon from the server's appData.calloVoiceEmoticons list, kept in the emoticon table
 * that EmoticonDao_Impl reads and writes. Gson fills the fields by name, so each field name is the
 * server's JSON key.
 */
@Entity(tableName = "emoticon")
public class Emoticon {

    /**
     * Room rejects a null key, so each server entry needs a uid to be saved.
     */
    @PrimaryKey
    @NonNull
    private String uid;

    private String name;

    private String code;

    private String type;

    /**
     * The snake_case names are the server's keys; renaming one leaves it null after parsing.
     */
    private String short_code;

    private String image_url;

    private String sound_url;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getSound_url() {
        return sound_url;
    }

    public void setSound_url(String sound_url) {
        this.sound_url = sound_url;
    }
}
