/*
 * An immutable CustomTabEntity: the title and both icon resource ids are fixed in the constructor
 * and read back through the interface methods.
 */
package com.galsavan.superrecord.bean;

import com.galsavan.superrecord.view.tab.CustomTabEntity;

/** A tab with a title and an icon for each selection state, and no subtitle. */
public class TabEntity implements CustomTabEntity {
    private final String title;
    private final int selectedIcon;
    private final int unselectedIcon;

    public TabEntity(String title, int selectedIcon, int unselectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public String getSubTitle() {
        // Tabs built from this class never carry a subtitle, so readers of getSubTitle must accept
        // null.
        return null;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unselectedIcon;
    }
}
