// Stand-in for SimplifySpan's SpecialClickableUnit (com.github.iwgang:SimplifySpan is not served):
// the settings of a clickable piece of text in a TextView: its listener, its text colour normally
// and while pressed, and whether it is underlined.
package cn.iwgang.simplifyspan.unit;

import android.widget.TextView;

import cn.iwgang.simplifyspan.other.OnClickableSpanListener;

public class SpecialClickableUnit {

    private final TextView textView;
    private final OnClickableSpanListener listener;
    private int normalTextColor;
    private int pressTextColor;
    private boolean showUnderline;

    public SpecialClickableUnit(TextView textView, OnClickableSpanListener listener) {
        this.textView = textView;
        this.listener = listener;
    }

    public SpecialClickableUnit setNormalTextColor(int color) {
        this.normalTextColor = color;
        return this;
    }

    public SpecialClickableUnit setPressTextColor(int color) {
        this.pressTextColor = color;
        return this;
    }

    public SpecialClickableUnit showUnderline() {
        this.showUnderline = true;
        return this;
    }

    public TextView getCurTextView() {
        return textView;
    }

    public OnClickableSpanListener getOnClickListener() {
        return listener;
    }

    public int getNormalTextColor() {
        return normalTextColor;
    }

    public int getPressTextColor() {
        return pressTextColor;
    }

    public boolean isShowUnderline() {
        return showUnderline;
    }
}
