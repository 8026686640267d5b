/*
 * Sizes the pager so that it fills the device height left over once the status bar, a sibling view
 * chosen by id and a fixed extra offset are taken away. The calculation is posted from each
 * constructor and runs once, writing the result plus one pixel into the layout params. Only the
 * attribute constructor reads the styled attributes and the status bar height, so the one-argument
 * constructor starts with all three offsets at zero. For example, a device height of 2000, a
 * status bar of 60, a target of 120 and an offset of 40 give 1780, so the layout height becomes
 * 1781.
 */
package com.galsavan.superrecord.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.utils.Utils;

public class MatchViewPager extends ViewPager {

    public static final String TAG = MatchViewPager.class.getSimpleName();

    private int mStatusBarHeight;
    private int mTargetId;
    private int mTargetViewHeight;
    private int mRemoveHeight;

    public MatchViewPager(Context context) {
        super(context);
        initHeight();
    }

    public MatchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        initHeight();
    }

    private int calcHeight() {
        int height;
        ViewGroup parent = (ViewGroup) getParent();
        height = Utils.getDeviceHeight(getContext());
        height -= mStatusBarHeight;
        // A target id of 0 is what getResourceId returns when the attribute is missing, so the
        // sibling is then not subtracted.
        if (parent != null && mTargetId > 0) {
            View view = parent.findViewById(mTargetId);
            if (view != null) {
                mTargetViewHeight = view.getHeight();
                // Not laid out yet: measure the target view instead
                if (mTargetViewHeight <= 0) {
                    mTargetViewHeight = Utils.getViewHeight(view);
                }

                height -= mTargetViewHeight;
            }
        }
        height -= mRemoveHeight;
        return height;
    }

    public int getHeightOffset() {
        // mTargetViewHeight is only filled in by calcHeight, so until the posted calculation has
        // run this sum leaves the target out.
        return mRemoveHeight + mTargetViewHeight+mStatusBarHeight;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void init(Context context, AttributeSet attrs) {
        // Index 1 of the styleable is read as a resource id and index 0 as a pixel dimension, and
        // both default to 0.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.U0);
        mTargetId = ta.getResourceId(1, 0);
        mRemoveHeight = ta.getDimensionPixelOffset(0, 0);
        mStatusBarHeight = Utils.getStatusBarHeight(getContext());
        ta.recycle();
    }


    private void initHeight() {
        // Posting defers the work until the message queue runs it on the UI thread, after
        // construction, so that getParent and getLayoutParams are read then and not from inside
        // the constructor.
        post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.height = calcHeight() + 1;
                setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Neither setter recalculates the height, so a new value only takes effect if it is set before
     * the posted calculation runs.
     */
    public void setTargetId(int targetId) {
        mTargetId = targetId;
    }

    public void setRemoveHeight(int removeHeight) {
        mRemoveHeight = removeHeight;
    }

}
