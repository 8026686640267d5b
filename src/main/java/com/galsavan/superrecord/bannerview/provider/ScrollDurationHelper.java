/*
 * Replaces the LinearLayoutManager inside a ViewPager2 with a ScrollDurationManger built from the
 * requested duration and the original manager. It then uses reflection to point ViewPager2's own
 * manager field and those of its page-transformer and scroll-event adapters at the new manager, so
 * they all agree. A missing field or denied access is printed, and the method stops wherever it
 * failed.
 */
package com.galsavan.superrecord.bannerview.provider;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.lang.reflect.Field;

public class ScrollDurationHelper {

    public static void setScrollDuration(ViewPager2 viewPager, int duration) {
        try {
            // Assumes the pager's first child is its RecyclerView; a cast failure here is not
            // caught.
            RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            //replace the LayoutManager of RecyclerView with ScrollDurationManger
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if(layoutManager == null){
                return;
            }

            ScrollDurationManger manger = new ScrollDurationManger(viewPager, duration, layoutManager);

            // setLayoutManager detaches the previous manager from the recycler view, which is why
            // the next lines reattach it.
            recyclerView.setLayoutManager(manger);
            Field LayoutManager = RecyclerView.LayoutManager.class.getDeclaredField("mRecyclerView");
            LayoutManager.setAccessible(true);
            // The original manager is passed to the new one, so its mRecyclerView is set back to
            // keep it usable.
            LayoutManager.set(layoutManager, recyclerView);

            Field mLayoutManager = ViewPager2.class.getDeclaredField("mLayoutManager");
            mLayoutManager.setAccessible(true);
            // ViewPager2 keeps its own reference for paging, which would otherwise still name the
            // old manager.
            mLayoutManager.set(viewPager, manger);

            //getting the PageTransformerAdapter of this viewPager and get the reference of the LayoutManager field in it
            //replace the LayoutManager with ScrollDurationManger
            Field pageTransformerAdapterField = ViewPager2.class.getDeclaredField("mPageTransformerAdapter");
            pageTransformerAdapterField.setAccessible(true);
            Object mPageTransformerAdapter = pageTransformerAdapterField.get(viewPager);
            // The adapter may be absent; in that case only the other references are redirected.
            if (mPageTransformerAdapter != null) {
                Class<?> mPageTransformerAdapterClass = mPageTransformerAdapter.getClass();
                Field mLayoutManager1 = mPageTransformerAdapterClass.getDeclaredField("mLayoutManager");
                mLayoutManager1.setAccessible(true);
                mLayoutManager1.set(mPageTransformerAdapter, manger);
            }

            //getting the ScrollEventAdapter of this viewPager and get the reference of the LayoutManager field in it
            //replace the LayoutManager with ScrollDurationManger
            Field scrollEventAdapterField =  ViewPager2.class.getDeclaredField("mScrollEventAdapter");
            scrollEventAdapterField.setAccessible(true);
            Object mScrollEventAdapter =  scrollEventAdapterField.get(viewPager);
            if (mScrollEventAdapter != null) {
                Class<?> mScrollEventAdapterClass = mScrollEventAdapter.getClass();
                Field mLayoutManager2 = mScrollEventAdapterClass.getDeclaredField("mLayoutManager");
                mLayoutManager2.setAccessible(true);
                mLayoutManager2.set(mScrollEventAdapter, manger);
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
