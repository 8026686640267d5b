/*
 * Serves a fixed list of fragments to a ViewPager, index for index, with titles taken from the
 * parallel titles list at the same index, and keeps no saved page state.
 */
package com.galsavan.superrecord.adapter

import android.os.Parcelable

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter

class CommPagerAdapter(
    fm: FragmentManager?,
    private val fragments: List<Fragment>,
    private val titles: List<String>) : FragmentStatePagerAdapter(fm!!) {


    override fun getCount(): Int {
        return if (fragments.size == 0) 0 else fragments.size
    }

    override fun getItem(i: Int): Fragment {
        return fragments[i]
    }

    override fun getPageTitle(i: Int): CharSequence? {
        return titles[i]
    }

    override fun saveState(): Parcelable? {
        return null
    }

    /**
     * POSITION_NONE tells the ViewPager that every page has changed, so notifyDataSetChanged
     * rebuilds all pages from the fragments list.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
