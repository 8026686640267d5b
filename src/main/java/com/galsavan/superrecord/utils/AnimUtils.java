/*
 * Factory methods that build ready-configured view animations for fading, rotating, scaling and
 * moving. Each one sets its duration, and all but the rotation also set a start offset. Rotation
 * and scaling pivot on the centre of the view itself, at 0.5 on each axis. Scaling and moving slow
 * down towards the end through a DecelerateInterpolator, and the moving deltas are absolute pixel
 * offsets.
 */
package com.galsavan.superrecord.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimUtils {

    /**
     * 透明度渐变动画
     * @param formAlpha
     * @param toAlp
     * @param duration
     * @param offset
     * @return
     */
    public static AlphaAnimation alphaAnim(float formAlpha,float toAlp, long duration, long offset) {
        AlphaAnimation animation = new AlphaAnimation(formAlpha,toAlp) ;
        animation.setDuration(duration);
        // The offset delays the start by that many milliseconds once the animation is started.
        animation.setStartOffset(offset);
        return animation;
    }

    /**
     * 旋转动画
     * @param duration
     * @param start
     * @param end
     * @return
     */
    public static RotateAnimation rotateAnim(long duration, int start, float end) {
        // Angles are in degrees, so 0 to 360 gives one full turn around the view's centre.
        RotateAnimation rotateAnim = new RotateAnimation(start, end, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(duration);
        return rotateAnim;
    }

    /**
     * 缩放动画
     * @param duration
     * @param start
     * @param end
     * @param offset
     * @return
     */
    public static ScaleAnimation scaleAnim(long duration, float start, float end, long offset) {
        // The same factor is used for both axes, so 0.5 to 1.0 grows the view evenly from half
        // size to full size around its centre.
        ScaleAnimation scaleAnim = new ScaleAnimation(start,end,start,end,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setStartOffset(offset);
        scaleAnim.setInterpolator(new DecelerateInterpolator());
        scaleAnim.setDuration(duration);
        return scaleAnim;
    }

    /**
     * 平移动画
     *
     * @param duration
     * @param fromXDelta
     * @param toXDelta
     * @param fromYDelat
     * @param toYDelta
     * @param offset
     * @return
     */
    public static TranslateAnimation translationAnim(long duration, float fromXDelta, float toXDelta, float fromYDelat, float toYDelta, long offset) {
        TranslateAnimation translateAnim = new TranslateAnimation(fromXDelta, toXDelta, fromYDelat, toYDelta);
        translateAnim.setDuration(duration);
        translateAnim.setInterpolator(new DecelerateInterpolator());
        translateAnim.setStartOffset(offset);
        return translateAnim;
    }


}
