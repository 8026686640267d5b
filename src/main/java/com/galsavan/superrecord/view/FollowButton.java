/*
 * A text-view button whose label, text colour and background reflect a follow state given as a
 * string code. Each constructor centres its text, and setTextByFollow restyles it for the codes it
 * recognises.
 */
package com.galsavan.superrecord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.galsavan.superrecord.R;

public class FollowButton extends AppCompatTextView {
    public FollowButton(@NonNull Context context) {
        super(context);
        // Gravity is set after super, so it overrides any gravity from XML attributes or style.
        setGravity(Gravity.CENTER);
    }

    public FollowButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public FollowButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
    }


    /**
     * 设置按钮的背景，文字，颜色
     *
     * @param isFollow 0 表示没有关注, 1 表示对方关注我, 2 表示已关注, 3 代表互相关注, null/""/其他值不做改变
     */
    public void setTextByFollow(String isFollow) {
        // Calling equals on the literal keeps a null argument from throwing. Codes 0 and 1 share
        // white text on the same background and differ only in label.
        if ("0".equals(isFollow)) {
            setText("关注");
            setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            setBackgroundResource(R.drawable.shape_round_color_fe6a9e);
        } else if ("1".equals(isFollow)) {
            setText("回关");
            setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            setBackgroundResource(R.drawable.shape_round_color_fe6a9e);
        } else if ("2".equals(isFollow)) {
            // Codes 2 and 3 share color_3F5DF1 text on shape_round_color_f5f3f8. For example, "3"
            // sets the label 互相关注 with that pair.
            setText("已关注");
            setTextColor(ContextCompat.getColor(getContext(), R.color.color_3F5DF1));
            setBackgroundResource(R.drawable.shape_round_color_f5f3f8);
        } else if ("3".equals(isFollow)) {
            setText("互相关注");
            setTextColor(ContextCompat.getColor(getContext(), R.color.color_3F5DF1));
            setBackgroundResource(R.drawable.shape_round_color_f5f3f8);
        }
    }
}
