package com.apps.just4laughs.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab pager adapter: pages are added in order with addFrag, and each page's title is the one the
 * TabLayout shows. The FragmentManager-only constructor keeps the user-visible-hint behaviour the
 * tab fragments check.
 */
public class ContactsTabPagerAdapter extends FragmentPagerAdapter {

    /**
     * The two lists stay index-aligned because addFrag is the only writer, so position n in
     * getItem and getPageTitle is the same page.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();

    public ContactsTabPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    /**
     * Add every page before the adapter reaches the pager; a later add changes getCount, which the
     * pager sees only after notifyDataSetChanged.
     */
    public void addFrag(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }
}
