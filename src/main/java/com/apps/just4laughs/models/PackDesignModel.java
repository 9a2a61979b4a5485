/*
 * Immutable styling for a pack card: two image ints and a color converted once from text.
 */
package com.apps.just4laughs.models;

import android.graphics.Color;

public class PackDesignModel {
    private final int backImg;
    private final int offerImg;
    private final int colorCode;

    public PackDesignModel(int backImg, int offerImg, String colorCode) {
        this.backImg = backImg;
        this.offerImg = offerImg;
        // Color.parseColor turns text such as "#FF0000" into an int and throws
        // IllegalArgumentException on unknown text, so a bad color makes construction fail.
        this.colorCode = Color.parseColor(colorCode);
    }

    public int getBackImg() {
        return backImg;
    }

    public int getOfferImg() {
        return offerImg;
    }

    public int getColorCode() {
        return colorCode;
    }
}
