/*
 * Reads indicator settings from the BannerView styleable attributes of an inflated view and copies
 * them into the given IndicatorOptions. With null attrs the options stay untouched. Colors and
 * item radius fall back to fixed defaults when the attribute is absent, and the radius becomes a
 * width.
 */
package com.galsavan.superrecord.bannerview.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bannerview.options.IndicatorOptions;

public class IndicatorAttributes {
    public static void applyAttributes(@NonNull Context context, @Nullable AttributeSet attrs, IndicatorOptions options) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BannerView);
            // Attributes are read by their index within R.styleable.BannerView, so reordering that
            // styleable changes which value each call gets.
            int gravity = ta.getInt(2, 0);
            int style = ta.getInt(6, 0);
            int normalColor = ta.getColor(3, Color.parseColor("#6C6D72"));
            int checkedColor = ta.getColor(4, Color.parseColor("#8C18171C"));
            int slideMode = ta.getInt(0, 0);
            float itemRadius = ta.getDimension(5, BannerUtils.dpToPx(8.0F));

            options.setNormalColor(normalColor);
            options.setCheckedColor(checkedColor);
            options.setSlideMode(slideMode);
            options.setIndicatorStyle(style);
            options.setIndicatorGravity(gravity);
            // slider width is the item diameter
            float sliderWidth = itemRadius * 2.0F;
            // The same width goes into both arguments, so the default 8dp radius yields 16dp for
            // each.
            options.setSliderWidth(sliderWidth, sliderWidth);
            // Recycling releases the TypedArray and must follow every read from it.
            ta.recycle();
        }
    }
}
