/*
 * A ViewPager whose swipe paging can be switched off at runtime through setPagingEnabled.
 */
package com.galsavan.superrecord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * @Description: 自定义ViewPager，禁止左右滑动
 */
public class SlideViewPager extends ViewPager {
    // 设置false为禁止左右滑动
    private boolean isScrollPagingEnabled = true;

    public SlideViewPager(Context context) {
        super(context);
    }

    public SlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When paging is disabled, both touch hooks return false without calling the parent, so no
        // swipe can move the page. setCurrentItem still works.
        return this.isScrollPagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.isScrollPagingEnabled && super.onTouchEvent(event);
    }

    /**
     * 设置是否左右滑动
     *
     * @param scrollPagingEnabled
     */
    public void setPagingEnabled(boolean scrollPagingEnabled) {
        this.isScrollPagingEnabled = scrollPagingEnabled;
    }

}
