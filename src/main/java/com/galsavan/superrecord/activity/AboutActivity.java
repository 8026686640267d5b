/*
 * Shows the about screen. It sets up a primary-colored status bar with light icons, wires the back
 * image to close the screen, and fills the version label from the installed package's versionName,
 * prefixed with "V".
 */
package com.galsavan.superrecord.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.base.BaseVideoActivity;
import com.gyf.barlibrary.ImmersionBar;

public class AboutActivity extends BaseVideoActivity {
    private TextView versionText;

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void init() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.colorPrimary)
                .statusBarDarkFont(false)
                .init();
        versionText = findViewById(R.id.app_version);
        findViewById(R.id.back_img).setOnClickListener(view -> onBackClick(view));
        try {
            // Looks up this app's own package with no extra flags. If the lookup fails, the label
            // keeps its layout text and only a stack trace is printed.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionText.setText("V" + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        findViewById(R.id.logo_image).setOnClickListener(view -> {
        });
    }

    @Override
    public int getLayout() {
        return R.layout.activity_about;
    }
}
