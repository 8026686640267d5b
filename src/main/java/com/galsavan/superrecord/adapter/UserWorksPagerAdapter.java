/*
 * Serves a fixed list of fragments to a view pager, one page per list entry.
 */
package com.galsavan.superrecord.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class UserWorksPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public UserWorksPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The list must be non-null here; getCount returns 0 for null, so the pager does not
        // request pages in that case.
        return fragments.get(position);
    }
}
