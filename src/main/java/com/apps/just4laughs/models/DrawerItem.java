package com.apps.just4laughs.models;

/**
 * One row of the navigation drawer: its label and the drawable resource id of its icon.
 */
public class DrawerItem {

    private final String itemName;

    /**
     * Final like the label, so an item never changes once it is built.
     */
    private final int imgResID;

    public DrawerItem(String itemName, int imgResID) {
        this.itemName = itemName;
        this.imgResID = imgResID;
    }

    public String getItemName() {
        return itemName;
    }

    public int getImgResID() {
        return imgResID;
    }
}
