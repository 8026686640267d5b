/*
 * Builds the control overlay shown over a video: it inflates a layout, keeps references to its
 * avatar, like, comment, share, follow and tag views, and starts an endless rotation on a record
 * view. setVideoData fills these views from a UserWorkListBean and stores it. like() and the
 * follow-button tap later read that stored bean, so setVideoData or ivfocusStatus must run before
 * either is used. Taps are forwarded to an OnVideoControllerListener given through setListener,
 * and taps on the five wired views are ignored while none is set.
 */
package com.galsavan.superrecord.view.video

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.galsavan.superrecord.R
import com.galsavan.superrecord.bean.TagBean
import com.galsavan.superrecord.bean.UserWorkListBean
import com.galsavan.superrecord.utils.GlideUtils
import com.galsavan.superrecord.utils.NumUtils
import com.galsavan.superrecord.view.CircleImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Only the (Context, AttributeSet) constructor exists, which is the one the layout inflater calls
 * when this view is declared in XML.
 */
class ControllerView : RelativeLayout, View.OnClickListener {
    private var ivHead: CircleImageView? = null
    private var levelIv: ImageView? = null
    private var ivComment: ImageView? = null
    private var ivShare: ImageView? = null
    private var rlLike: RelativeLayout? = null
    private var ivFocus: ImageView? = null
    private var rlRecord: RelativeLayout? = null
    private var animationView: LottieAnimationView? = null
    private var ivLike: ImageView? = null
    private var tvNickname: TextView? = null
    private var autoLinkTextView: TextView? = null
    /**
     * Public, so callers can change the text directly, and likeNumber also writes it.
     */
    var tvLikecount: TextView? = null
    private var tvCommentcount: TextView? = null
    var tvSharecount: TextView? = null
    private var ivHeadAnim: CircleImageView? = null
    private var listener: OnVideoControllerListener? = null

    /**
     * Holds the last bean passed to setVideoData or ivfocusStatus; like() and the follow tap in
     * onClick read isPraise and isFollow from it, and it stays null until one of those runs.
     */
    private var videoData: UserWorkListBean? = null
    //底部 左下角标签
    private var recyclerView: RecyclerView? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    /**
     * 初始化视图
     */
    private fun init() {
        // With this as root, inflate attaches the layout's children to this RelativeLayout and
        // returns it, so the findViewById calls below search those children.
        val view = LayoutInflater.from(context).inflate(R.layout.view_controller, this)
        ivHead = view.findViewById(R.id.ivHead)
        ivComment = view.findViewById(R.id.ivComment)
        ivShare = view.findViewById(R.id.ivShare)
        rlLike = view.findViewById(R.id.rlLike)
        ivFocus = view.findViewById(R.id.ivFocus)
        levelIv = view.findViewById(R.id.level_iv)
        rlRecord = view.findViewById(R.id.rlRecord)
        animationView = view.findViewById(R.id.animationView)
        ivLike = view.findViewById(R.id.ivLike)
        tvNickname = view.findViewById(R.id.tvNickname)
        tvLikecount = view.findViewById(R.id.tvLikecount)
        tvSharecount = view.findViewById(R.id.tvSharecount)

        autoLinkTextView = view.findViewById(R.id.autoLinkTextView)
        recyclerView = view.findViewById(R.id.rvvv)

        // Each of these five ids has a branch in onClick; the !! assumes the layout defines every
        // one of them.
        ivHead!!.setOnClickListener(this)
        ivComment!!.setOnClickListener(this)
        ivShare!!.setOnClickListener(this)
        rlLike!!.setOnClickListener(this)
        ivFocus!!.setOnClickListener(this)
        setRotateAnim()
    }


    /**
     * 动画
     */
    private fun setRotateAnim() {
        // The pivot at 0.5 of the view's own width and height turns rlRecord about its centre; 0
        // to 359 degrees in 8000 ms, linear and repeated forever, is a steady turn of about 45
        // degrees per second.
        val animation = RotateAnimation(
            0f, 359f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        animation.repeatCount = Animation.INFINITE
        animation.duration = 8000
        animation.interpolator = LinearInterpolator()
        rlRecord!!.startAnimation(animation)
    }

    /**
     * 是否已点赞
     */
    fun isPraiseStatus(isPraise: Int) {
        // A value of 1 shows the liked icon and plays the Lottie animation; any other value hides
        // the animation and shows the unliked icon. Unlike like(), the state comes from the
        // argument, not from videoData.
        if (isPraise == 1){
            animationView!!.visibility = VISIBLE
            animationView!!.playAnimation()
            ivLike!!.setImageResource(R.drawable.icon_video_liked)
        }else{
            animationView!!.visibility = View.INVISIBLE
            ivLike!!.setImageResource(R.mipmap.icon_video_like)
        }
    }


    fun ivfocusStatus(videoBean: UserWorkListBean) {
        // The bean is stored so onClick can decide later whether a follow tap is forwarded;
        // isFollow 2 or 3 hides the button and every other value shows it.
        videoData = videoBean
        if (videoData!!.isFollow == 2 || videoData!!.isFollow == 3) {
            ivFocus!!.visibility = GONE
        } else {
            ivFocus!!.visibility = VISIBLE
        }
    }

    fun ivfocusStatusGone() {
        // Hides the follow button whatever the stored bean says.
        ivFocus!!.visibility = GONE
    }

    /**
     * 点赞
     */
    fun like() {

        // The view shows the opposite of the stored isPraise: 1 gives the unliked look, any other
        // value plays the animation and shows the liked icon. videoData is not changed here, so
        // repeated calls give the same look until a new bean is stored.
        if (videoData!!.isPraise==1){
            animationView!!.visibility = View.INVISIBLE
            ivLike!!.setImageResource(R.mipmap.icon_video_like)
        }else{
            animationView!!.visibility = VISIBLE
            animationView!!.playAnimation()
            ivLike!!.setImageResource(R.drawable.icon_video_liked)
        }
    }

    /**
     * 点赞数量
     */
    fun likeNumber(muberddd: String) {
        // The text is set as given, with none of the NumUtils.numberFilter formatting that
        // setVideoData applies.
        tvLikecount!!.text = muberddd
    }

    fun shareNumber(muberddd: String) {
    }

    override fun onClick(v: View) {
        // Without a listener every tap is dropped. A tap on ivFocus is forwarded only when the
        // stored isFollow is 0 or 1; other values that leave the button visible send nothing.
        if (listener == null) return
        when (v.id) {
            R.id.ivHead -> listener!!.onHeadClick()
            R.id.ivComment -> listener!!.onCommentClick()
            R.id.ivShare -> listener!!.onShareClick()
            R.id.rlLike -> listener!!.onLikeClick()
            R.id.ivFocus -> if (videoData!!.isFollow == 0 || videoData!!.isFollow == 1) {
                listener!!.onFollowClick()
            }
        }
    }

    fun onLikeViewClick() {
        // Sends the same callback as a tap on rlLike, but without the null check onClick makes, so
        // a listener must already be set.
        listener!!.onLikeClick()
    }

    fun setListener(listener: OnVideoControllerListener?) {
        this.listener = listener
    }

    /**
     * 设置标题和头像
     */
    fun setVideoData(videoData: UserWorkListBean) {
        this.videoData = videoData
        if (ivHead != null) {
            // Glide shows the default head drawable while the avatar loads and keeps it if loading
            // fails.
            Glide.with(context).load(videoData.avatar).placeholder(R.drawable.icon_user_head)
                .error(R.drawable.icon_user_head)
                .into(ivHead!!)
        }

        // A nickname of "abc" is shown as "@abc".
        tvNickname!!.text = "@" + videoData.nickname

        if (videoData.user !=null){
            // The level image is set only when the bean has a user.
            GlideUtils.setLevelImage(levelIv,videoData.user.level)
        }

        // TextUtils.isEmpty is true for null or "", and the text is then cleared so no title from
        // an earlier bean stays on screen.
        if (TextUtils.isEmpty(videoData.title)) {
            autoLinkTextView!!.text = ""
        } else {
            autoLinkTextView!!.text = videoData.title
        }
        if (ivHeadAnim != null) {
            Glide.with(context).load(videoData.avatar).placeholder(R.drawable.icon_user_head)
                .error(R.drawable.icon_user_head)
                .into(ivHeadAnim!!)
        }
        // real_count is a string: null or empty shows numberFilter(0), and otherwise it is parsed
        // with toInt, which throws NumberFormatException on non-numeric text.
        if (TextUtils.isEmpty(videoData.real_count)) {
            tvLikecount!!.text = NumUtils.numberFilter(0)
        } else {
            val realCount = videoData.real_count
            tvLikecount!!.text = NumUtils.numberFilter(realCount!!.toInt())
        }

        tvSharecount!!.text = NumUtils.numberFilter(videoData.comment_count)

        // Loads the Lottie asset like.json so the later playAnimation calls in like() and
        // isPraiseStatus have something to play.
        animationView!!.setAnimation("like.json")

        // Only the icon is set here; the animation view keeps whatever visibility it already had.
        if (videoData.isPraise==1){
            ivLike!!.setImageResource(R.drawable.icon_video_liked)
        }else{
            ivLike!!.setImageResource(R.mipmap.icon_video_like)
        }

        if (videoData.isFollow == 2 || videoData.isFollow == 3) {
            ivFocus!!.visibility = GONE
        } else {
            ivFocus!!.visibility = VISIBLE
        }

        if (videoData.tags != null) {
            val tags = videoData.tags
            // Copying into a new list keeps the insertion below from changing tags.list itself.
            val tagList = ArrayList<TagBean.ChildTagBean>()
            if (tags.list != null) tagList.addAll(tags.list)
            // Only a positive id counts as a primary tag. It is added to a copy of the bean's
            // list, at index 0, so it appears first, unless the list already starts with it.
            if (tags.id>0 && (tagList.isEmpty() || tagList[0].id != tags.id)){
                //添加第一个item
                //显示标签
                tagList.add(0, TagBean.ChildTagBean(tags.id,tags.name))
            }
            // The tag list is hidden when, after the insertion above, it is still empty.
            if (tagList.size <= 0) {
                recyclerView?.visibility = GONE
            } else {
                recyclerView?.visibility = VISIBLE
                // A horizontal LinearLayoutManager puts the tags in one row; a new layout manager
                // and adapter are made on every call.
                val linearLayoutManager: LinearLayoutManager = LinearLayoutManager(context)
                linearLayoutManager.orientation = RecyclerView.HORIZONTAL
                recyclerView?.layoutManager = linearLayoutManager
                val list: MutableList<TagBean.ChildTagBean> = tagList
                // With tags.id 5 and list ids [8] the adapter gets [5, 8]; with list ids [5, 8] it
                // gets [5, 8] unchanged.
                val adapter = TagAdapter(R.layout.item_tag_play, list)
                recyclerView?.adapter = adapter
                // The position indexes the same list the adapter shows, so 0 returns the inserted
                // primary tag when one was added.
                adapter.setOnItemClickListener { _, _, position ->
                    listener!!.onTagClick(list.get(position))
                }
            }
        } else {
            recyclerView?.visibility = GONE
        }
    }

    //拿到标题
    class TagAdapter(layoutResId: Int, list: List<TagBean.ChildTagBean>?) :
        BaseQuickAdapter<TagBean.ChildTagBean, BaseViewHolder>(layoutResId, list) {

        override fun convert(helper: BaseViewHolder, item: TagBean.ChildTagBean) {
            // Each row shows only the tag's name in title_tv.
            helper.setText(R.id.title_tv, item.name)
        }
    }
}
