/*
 * Sizes and labels an unread-count MsgView badge from a number, and every method returns at once
 * when the view is null. show, showPoint and showRight share the same steps: read the badge's
 * layout params, make it visible, then pick a shape by count. The shapes are an 8dp dot with no
 * stroke for zero or less, an 18dp square for 1 to 9, an 18dp-high badge that wraps its text with
 * 6dp side padding for 10 to 99, and the fixed text "99+" above that. The three differ in the
 * parent layout they expect and in what they do with zero.
 */
package com.galsavan.superrecord.view.tab;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class UnreadMsgUtils {

    /**
     * 设置未读消息红点规则
     * @param qtv 角标view
     * @param num 根据数字设置颜色大小展示
     */
    public static void show(MsgView qtv, int num) {
        if (qtv == null) {
            return;
        }
        // The cast requires the badge to sit in a RelativeLayout; params from any other parent
        // throw ClassCastException here.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) qtv.getLayoutParams();
        // Sizes below are dp values times density: at density 2.0 the dot is 16px, the badge 36px
        // high and the side padding 12px.
        DisplayMetrics dm = qtv.getResources().getDisplayMetrics();
        qtv.setVisibility(View.VISIBLE);
        int size;
        // For zero or less the stroke and text are cleared and the badge stays visible; this
        // branch calls setLayoutParams itself because its early return skips the shared call at
        // the end.
        if (num <= 0) {//圆点
            qtv.setStrokeWidth(0);
            qtv.setText("");

            size = (int) (8 * dm.density);
            lp.width = size;
            lp.height = size;
            qtv.setLayoutParams(lp);
            return;
        }

        if (num > 0 && num < 10) {//圆角
            size = (int) (18 * dm.density);
            lp.height = size;
            lp.width = size;
            qtv.setText(num + "");
        } else if (num > 9 && num < 100) {//圆角,内容增加撑开控件
            size = (int) (18 * dm.density);
            lp.height = size;
            // Example: a count of 42 keeps the 36px height at density 2.0 but lets the width grow
            // to fit two digits plus padding.
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            qtv.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
            qtv.setText(num + "");
        } else {//数字超过两位数,显示99+
            size = (int) (18 * dm.density);
            lp.height = size;
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            qtv.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
            qtv.setText("99+");
        }
        // Writing lp back makes the view lay out again at the new size; changing the fields alone
        // does not trigger that.
        qtv.setLayoutParams(lp);
    }

    /**
     * 设置未读消息圆点规则
     * @param qtv 角标view
     * @param num 根据数字设置颜色大小展示
     */
    public static void showPoint(MsgView qtv, int num) {
        if (qtv == null) {
            return;
        }
        // Unlike show and showRight, this expects a FrameLayout parent, otherwise the cast throws
        // ClassCastException.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) qtv.getLayoutParams();
        DisplayMetrics dm = qtv.getResources().getDisplayMetrics();
        qtv.setVisibility(View.VISIBLE);
        int size;
        if (num <= 0) {//隐藏
            qtv.setStrokeWidth(0);
            qtv.setText("");

            size = (int) (8 * dm.density);
            lp.width = size;
            lp.height = size;
            qtv.setLayoutParams(lp);
            // The badge is sized as a dot and then set GONE, so it also gives up its space in the
            // parent.
            qtv.setVisibility(View.GONE);
            return;
        }

        if (num > 0 && num < 10) {//圆角
            size = (int) (18 * dm.density);
            lp.height = size;
            lp.width = size;
            // Padding is reset because an earlier two-digit call leaves 6dp side padding on the
            // view, which would squeeze a single digit inside the 18dp square.
            qtv.setPadding(0, 0, 0, 0);
            qtv.setText(num + "");
        } else if (num > 9 && num < 100) {//圆角,内容增加撑开控件
            size = (int) (18 * dm.density);
            lp.height = size;
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            qtv.setPadding((int) (6 * dm.density), -1, (int) (6 * dm.density), 0);
            qtv.setText(num + "");
        } else {//数字超过两位数,显示99+
            size = (int) (18 * dm.density);
            lp.height = size;
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            qtv.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
            qtv.setText("99+");
        }
        qtv.setLayoutParams(lp);
    }

    /**
     * 设置未读消息相对位置不变的显示方式
     * @param qtv 角标view
     * @param num 根据数字设置颜色大小展示
     */
    public static void showRight(MsgView qtv, int num) {
        if (qtv == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) qtv.getLayoutParams();
        DisplayMetrics dm = qtv.getResources().getDisplayMetrics();
        qtv.setVisibility(View.VISIBLE);
        int size;
        if (num <= 0) {//隐藏
            qtv.setStrokeWidth(0);
            qtv.setText("");

            size = (int) (8 * dm.density);
            lp.width = size;
            lp.height = size;
            qtv.setLayoutParams(lp);
            // INVISIBLE, unlike GONE in showPoint, keeps the badge's space in the layout, so views
            // placed relative to it do not shift.
            qtv.setVisibility(View.INVISIBLE);
            return;
        }

        if (num > 0 && num < 10) {//圆角
            size = (int) (18 * dm.density);
            lp.height = size;
            lp.width = size;
            qtv.setPadding(0, 0, 0, 0);
            qtv.setText(num + "");
        } else if (num > 9 && num < 100) {//圆角,内容增加撑开控件
            size = (int) (18 * dm.density);
            lp.height = size;
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            qtv.setPadding((int) (6 * dm.density), -1, (int) (6 * dm.density), 0);
            qtv.setText(num + "");
        } else {//数字超过两位数,显示99+
            size = (int) (18 * dm.density);
            lp.height = size;
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            qtv.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
            qtv.setText("99+");
        }
        qtv.setLayoutParams(lp);
    }

    /**
     * Makes the badge a square of the given value, stored unchanged in the layout params, which
     * Android reads as pixels; it also requires a RelativeLayout parent.
     */
    public static void setSize(MsgView rtv, int dp) {
        if (rtv == null) {
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rtv.getLayoutParams();
        lp.height = dp;
        lp.width = dp;
        rtv.setLayoutParams(lp);
    }

}
