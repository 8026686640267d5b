package com.bytedance.tiktok.view.viewpagerlayoutmanager

/**
 *
 * 监听切换事件
 */
interface OnViewPagerListener {

    /**
     * 初始化完成
     */
    fun onInitComplete()

    /**
     * 释放的时候回调
     * @param isNext true 下一个 false 上一个
     * @param position 当前位置
     */
    fun onPageRelease(isNext: Boolean, position: Int)

    /**
     * 选中的时候回调
     * @param position
     * @param isBottom 是否为底部
     */
    fun onPageSelected(position: Int, isBottom: Boolean)
}
