/*
 * Hosts the fragment found in the nav_host_fragment_container view and changes back handling: with
 * the soft keyboard open, Back first hides the keyboard and performs the real back action two
 * seconds later. isKeyboardShown compares the visible display frame against the window height,
 * adding the height from getNavigationBarHeight.
 */
package com.galsavan.superrecord.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.base.BaseActivity;
import com.gyf.barlibrary.ImmersionBar;

public class SearchActivity extends BaseActivity {

    public String keyword = "";
    Fragment fragment;
    private final Handler backHandler = new Handler();

    @Override
    public int getLayout() {
        return R.layout.activity_search;
    }

    @Override
    public void init() {
        setWhiteStatus();

        FragmentManager fm = getSupportFragmentManager();
        fragment = fm.findFragmentById(R.id.nav_host_fragment_container);
    }


    @TargetApi(17)
    private static int getNavigationBarHeight(Activity activity) {
        // The navigation bar height is the real display height minus the usable height: for
        // example, 2400 real and 2256 usable gives 144, and equal heights give 0.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    public static boolean hideKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                return imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
            }
        }
        return false;
    }

    // The keyboard counts as shown when the visible frame ends above two thirds of the window height
    public static boolean isKeyboardShown(Activity activity) {
        int height = activity.getWindow().getDecorView().getHeight();
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // For example, a decor height of 2400 gives a threshold of 1600, so a visible bottom of
        // 1300 plus a bar of 0 counts as shown, while a bottom of 2400 does not.
        return height * 2 / 3 > r.bottom + getNavigationBarHeight(activity);
    }


    private void superOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Clearing pending callbacks first means repeated presses leave at most one delayed back
        // action queued.
        backHandler.removeCallbacksAndMessages(null);
        if (isKeyboardShown(this)) {
            hideKeyboard(this);
            // The delayed call goes through superOnBackPressed, so it skips the keyboard check
            // instead of re-entering this override.
            backHandler.postDelayed(() -> superOnBackPressed(), 2000);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void setWhiteStatus() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }
}
