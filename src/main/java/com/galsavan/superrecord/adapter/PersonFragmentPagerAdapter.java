/*
 * Serves a list of fragments to a ViewPager on the profile page, with an optional title per page.
 * Each page is always taken from the same list. destroyItem is left empty, so pages that leave the
 * window are not removed by the state-saving pager.
 */
package com.galsavan.superrecord.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：个人详情页 viewpager适配器
 */
public class PersonFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments = new ArrayList<>(0);
    private String[] titles;

    public PersonFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] names) {
        super(fm);

        // The caller's list is kept by reference, so the page count follows any later change to
        // that list.
        this.fragments = fragments;
        this.titles = names;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //重写了父类的 destroyItem，防止 fragment 被销毁
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // When titles are given, the array needs at least as many entries as there are fragments,
        // or this index throws.
        return titles != null ? titles[position] : "";
    }
}
