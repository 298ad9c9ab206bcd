/*
 * Pages through a caller-supplied list of fragments: getItem hands the pager the list entry at
 * each position, and getCount returns the list's current size.
 */
package com.ixtetor.belroza.publics.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class PublicPagerAdapter extends FragmentPagerAdapter{

    List<Fragment> fragments;

    public PublicPagerAdapter(FragmentManager fm,List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the caller's own instance from the list rather than building a new fragment.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
