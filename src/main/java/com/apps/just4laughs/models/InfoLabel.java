package com.apps.just4laughs.models;

/**
 * A pack's info text in English (en) and Hindi (hi), parsed by Gson from the pack's
 * info_label object.
 */
public class InfoLabel {

    /**
     * No setters: the fields are filled only by Gson, and a missing key leaves null.
     */
    private String en;

    private String hi;

    public String getEn() {
        return en;
    }

    public String getHi() {
        return hi;
    }
}
