/*
 * setTabData rebuilds the tab views and fills three parallel lists, icons, titles and badges,
 * indexed by tab position. updateTabSelection and the badge methods index into these lists. Each
 * tab's click handler compares its fixed position with currentTab to choose between the select and
 * reselect callbacks. currentTab is kept across a rebuild while still in range and reset to 0
 * otherwise.
 */
package com.galsavan.superrecord.view.tab;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equal-width tabs, each an icon over a title with an unread badge at its top right. The
 * selected tab shows its selected icon and the accent text colour. Taps are reported to the
 * OnTabSelectListener; setCurrentTab only changes the look.
 */
public class CommonTabLayout extends LinearLayout {
    private static final int SELECTED_COLOR = Color.parseColor("#FE6A9E");
    private static final int UNSELECTED_COLOR = Color.parseColor("#8E8F91");

    /**
     * Index i in each of these four lists belongs to tab i; they are cleared and refilled together
     * so the indices stay aligned.
     */
    private final List<CustomTabEntity> tabEntities = new ArrayList<>();
    private final List<ImageView> icons = new ArrayList<>();
    private final List<TextView> titles = new ArrayList<>();
    private final List<MsgView> badges = new ArrayList<>();
    private OnTabSelectListener listener;
    private int currentTab;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        // Empty or null data is refused rather than shown as an empty row.
        if (tabEntities == null || tabEntities.isEmpty()) {
            throw new IllegalStateException("TabEntitys can not be NULL or EMPTY !");
        }
        this.tabEntities.clear();
        this.tabEntities.addAll(tabEntities);
        // Old views and their list entries go together, or stale icons would stay at low indices.
        removeAllViews();
        icons.clear();
        titles.clear();
        badges.clear();
        for (int i = 0; i < this.tabEntities.size(); i++) {
            addTab(i, this.tabEntities.get(i));
        }
        // Three tabs with tab 2 selected, then two new tabs, selects tab 0.
        if (currentTab >= this.tabEntities.size()) {
            currentTab = 0;
        }
        updateTabSelection(currentTab);
    }

    private void addTab(final int position, CustomTabEntity entity) {
        RelativeLayout tab = new RelativeLayout(getContext());

        LinearLayout content = new LinearLayout(getContext());
        // The badge's RelativeLayout rules find the content by id, so it needs one.
        content.setId(View.generateViewId());
        content.setOrientation(VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView icon = new ImageView(getContext());
        content.addView(icon, new LayoutParams(dp(24), dp(24)));
        TextView title = new TextView(getContext());
        title.setText(entity.getTabTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        title.setGravity(Gravity.CENTER);
        content.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The icon and title group stays centred in the tab whatever the tab's width.
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tab.addView(content, contentParams);

        MsgView badge = new MsgView(getContext());
        badge.setVisibility(GONE);
        RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The badge sits just right of the content and level with its top, so beside the top of
        // the icon.
        badgeParams.addRule(RelativeLayout.RIGHT_OF, content.getId());
        badgeParams.addRule(RelativeLayout.ALIGN_TOP, content.getId());
        tab.addView(badge, badgeParams);

        // The position is fixed when the tab is built; a rebuild makes new tabs with new handlers.
        tab.setOnClickListener(v -> {
            if (currentTab != position) {
                // The selection changes before the callback, so getCurrentTab already returns the
                // new tab inside onTabSelect.
                setCurrentTab(position);
                if (listener != null) {
                    listener.onTabSelect(position);
                }
            } else if (listener != null) {
                listener.onTabReselect(position);
            }
        });
        // Zero width with weight 1 gives every tab an equal share of the row.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        icons.add(icon);
        titles.add(title);
        badges.add(badge);
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < tabEntities.size(); i++) {
            boolean selected = i == position;
            CustomTabEntity entity = tabEntities.get(i);
            icons.get(i).setImageResource(selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
            titles.get(i).setTextColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Only the icons and colours change; no listener is called.
     */
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabSelection(currentTab);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public int getTabCount() {
        return tabEntities.size();
    }

    /** Shows the badge of a tab: a dot for num <= 0, else the number (99+ above 99). */
    public void showMsg(int position, int num) {
        // Positions outside the built tabs are ignored, here and in the two badge methods below.
        if (position < 0 || position >= badges.size()) {
            return;
        }
        UnreadMsgUtils.show(badges.get(position), num);
    }

    public void hideMsg(int position) {
        if (position < 0 || position >= badges.size()) {
            return;
        }
        badges.get(position).setVisibility(GONE);
    }

    /** Moves a badge by leftPadding dp right of the tab content and bottomPadding dp up. */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        if (position < 0 || position >= badges.size()) {
            return;
        }
        MsgView badge = badges.get(position);
        // The cast holds because addTab adds each badge to a RelativeLayout with RelativeLayout
        // params.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) badge.getLayoutParams();
        params.leftMargin = dp(leftPadding);
        // A negative top margin lifts the badge above the content's top edge.
        params.topMargin = -dp(bottomPadding);
        badge.setLayoutParams(params);
    }

    private int dp(float value) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 5 dp at density 2.75 gives
        // 13.75, which becomes 14 rather than 13.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
