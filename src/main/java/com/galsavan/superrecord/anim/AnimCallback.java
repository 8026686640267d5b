/*
 * Callback contract for an image animation: bind the ImageView, drive each ValueAnimator frame,
 * and report a failure code with its message.
 */
package com.galsavan.superrecord.anim;

import android.animation.ValueAnimator;
import android.widget.ImageView;

public interface AnimCallback {
    /**
     * 绑定要动画的imageview
     * @param ivStar
     */
    void bindImage(ImageView ivStar);

    /**
     * 动画执行
     * @param valueAnimator 自己实现
     */
    void onAnimate(ValueAnimator valueAnimator);

    void onFailed(int code, String error);
}
