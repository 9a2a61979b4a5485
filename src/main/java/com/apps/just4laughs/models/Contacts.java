package com.apps.just4laughs.models;

import java.util.ArrayList;

/**
 * One phone-book contact with all of its numbers; built by ContactManager, held in memory only.
 */
public class Contacts {

    /**
     * There is no getter; the id is set when built and not read back here.
     */
    private String contactId;

    private String name;

    /**
     * One entry per number of the contact; null until setList is called.
     */
    private ArrayList<MultipleContactInfo> list;

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<MultipleContactInfo> getList() {
        return list;
    }

    public void setList(ArrayList<MultipleContactInfo> list) {
        this.list = list;
    }
}
