/*
 * Supplies a tab's title, subtitle and selected and unselected icon drawable ids.
 */
package com.galsavan.superrecord.view.tab;

import androidx.annotation.DrawableRes;

public interface CustomTabEntity {
    String getTabTitle();

    String getSubTitle();

    @DrawableRes int getTabSelectedIcon();

    @DrawableRes int getTabUnselectedIcon();
}
