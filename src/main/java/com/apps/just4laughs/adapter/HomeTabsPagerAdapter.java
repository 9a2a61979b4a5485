package com.apps.just4laughs.adapter;

import androidx.fragment.app.FragmentManager;

/**
 * Home screen tabs (voices and backgrounds); the same pager adapter as the contact screen's tabs.
 */
public class HomeTabsPagerAdapter extends ContactsTabPagerAdapter {

    /**
     * Adds nothing to the parent; pages still go in through addFrag.
     */
    public HomeTabsPagerAdapter(FragmentManager manager) {
        super(manager);
    }
}
