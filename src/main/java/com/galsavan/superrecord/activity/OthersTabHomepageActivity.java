/*
 * Shows another user's profile page. The user id comes from the launching intent's "uid" extra,
 * and a PersonInfoFragment for that id is added to the refresh_user_layout container under a
 * transparent status bar with dark status icons.
 */
package com.galsavan.superrecord.activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.base.BaseActivity;
import com.galsavan.superrecord.fragment.PersonInfoFragment;
import com.gyf.barlibrary.ImmersionBar;

public class OthersTabHomepageActivity extends BaseActivity {
    private FragmentManager fragmentManager;
    private PersonInfoFragment personInfoFragment;
    private String userId;

    @Override
    public int getLayout() {
        return R.layout.activity_other_homepage;
    }

    @Override
    public void init() {
        ImmersionBar.with(this).statusBarColor(R.color.transparent)
                .statusBarDarkFont(true).fitsSystemWindows(false).init();
        // Runs after the status bar setup, so the fragment is laid out under the bar style just
        // applied.
        addPersonInfoFragment();
    }

    private void addPersonInfoFragment() {
        userId = getIntent().getStringExtra("uid");
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // If the "uid" extra is missing, userId is null and is passed on unchanged; the second
        // argument is always false here.
        personInfoFragment = PersonInfoFragment.newInstance(userId,false);
        fragmentTransaction.add(R.id.refresh_user_layout,personInfoFragment);
        fragmentTransaction.commit();
    }
}
