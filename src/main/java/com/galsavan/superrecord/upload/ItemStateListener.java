package com.galsavan.superrecord.upload;

import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Per-item UI states in a list, addressed by adapter position: selection, loading, ready and
 * failed.
 */
public interface ItemStateListener {

    /**
     * 选中item
     * @param position
     */
    void onSelect(int position);

    /**
     * 取消选中item
     * @param position
     */
    void onDeselect(int position);


    /**
     * 绑定动画
     * @param position
     * @param lottieAnimationView
     * @param tv_retry
     */
    void bindAnimation(int position, LottieAnimationView lottieAnimationView, TextView tv_retry);

    /**
     * 显示loading界面
     * @param position
     */
    void onLoading(int position);

    /**
     * 显示上传准备
     */
    void onReady(int position);

    /**
     * 显示上传失败
     * @param position
     */
    void onFail(int position);
}
