/*
 * Callbacks that ControllerView sends for taps on its avatar, like, comment, share, follow and tag
 * views.
 */
package com.galsavan.superrecord.view.video

import com.galsavan.superrecord.bean.TagBean

interface OnVideoControllerListener {
    fun onHeadClick()
    fun onLikeClick()
    fun onCommentClick()
    fun onShareClick()
    fun onFollowClick()
    fun onTagClick(userBean: TagBean.ChildTagBean)
}
