/*
 * Tab callbacks, each given the tab's position: one on select, one on reselect.
 */
package com.galsavan.superrecord.view.tab;

public interface OnTabSelectListener {
    void onTabSelect(int position);
    void onTabReselect(int position);
}
