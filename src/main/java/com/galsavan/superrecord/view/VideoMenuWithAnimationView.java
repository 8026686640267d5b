/*
 * Builds a variant of the video side menu that inflates video_animation_menu and shows the like
 * state by recoloring a caller-supplied IconFontTextView instead of swapping an image. As in the
 * plain menu, the constructors inflate the layout and bind the child views, and the two update
 * methods read the entry at the given position in either an Item list or a UserWorkListBean list.
 * The avatar and counts are refreshed on every call. Follow visibility and like color change only
 * for a user with a non-empty token, and the follow views are hidden when that user wrote the
 * video.
 */
package com.galsavan.superrecord.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.Item;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.bean.UserWorkListBean;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.view.video.IconFontTextView;
import com.bumptech.glide.Glide;

import java.util.List;

public class VideoMenuWithAnimationView extends RelativeLayout {
    private CircleImageView headImage;
    private ImageView ivAddFollow, ivVideoForward;
    private TextView tvVideoLikeNumber, ivVideoForwardNumber;
    private ImageView ivVideoMore;

    public VideoMenuWithAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoMenuWithAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The children are attached to this view before the lookups below, so they can be found by
        // id.
        LayoutInflater.from(context).inflate(R.layout.video_animation_menu, this, true);
        headImage = findViewById(R.id.iv_head);
        ivAddFollow = findViewById(R.id.iv_add_follow);
        ivVideoForward = findViewById(R.id.iv_video_forward);
        tvVideoLikeNumber = findViewById(R.id.tv_video_like_number);
        ivVideoForwardNumber = findViewById(R.id.tv_video_forward_number);
        ivVideoMore = findViewById(R.id.iv_video_more);
    }

    /**
     * The like control is passed in, not owned by this view, so the caller decides which icon gets
     * recolored. The user is read from AppPrefs, and position must be a valid index into videos.
     */
    public void updateFragmentPlayerMenu(Context mContext, List<Item> videos, int position, TextView followFlag, IconFontTextView ivLike) {
        User user = AppPrefs.getUser(mContext);
        // The default head icon covers both the loading state and a failed load.
        Glide.with(headImage.getContext()).load(videos.get(position).tiktokBean.getAvatar()).placeholder(R.drawable.icon_user_head)
                .error(R.drawable.icon_user_head).into(headImage);
        tvVideoLikeNumber.setText(videos.get(position).tiktokBean.getReal_count() + "");
        ivVideoForwardNumber.setText(videos.get(position).tiktokBean.getShare_count() + "");
        // Without a signed-in user holding a token, the follow, more and like views keep their
        // previous state.
        if (user != null && !TextUtils.isEmpty(user.token)) {
            // Here ownership is tested with == between the user id and the member id, not with a
            // string comparison as in updateMenu.
            if (user.getId() == videos.get(position).tiktokBean.getMember_id()) {
                ivAddFollow.setVisibility(GONE);
                followFlag.setVisibility(GONE);
                ivVideoMore.setVisibility(VISIBLE);
                if (videos.get(position).tiktokBean.getIsPraise() == 0) {
                    // An isPraise of 0 leaves the like glyph white, and any nonzero value colors
                    // it with color_FF0041.
                    ivLike.setTextColor(getResources().getColor(R.color.white));
                } else {
                    ivLike.setTextColor(getResources().getColor(R.color.color_FF0041));
                }
            } else {
                ivVideoMore.setVisibility(VISIBLE);
                // Only an isFollow of 0 shows the add-follow icon. A value of 1 or any other value
                // shows followFlag, whereas updateMenu also shows the add-follow icon for 1.
                if (videos.get(position).tiktokBean.getIsFollow() == 0) {
                    ivAddFollow.setVisibility(VISIBLE);
                    followFlag.setVisibility(GONE);
                } else {
                    ivAddFollow.setVisibility(GONE);
                    followFlag.setVisibility(VISIBLE);
                }
                if (videos.get(position).tiktokBean.getIsPraise() == 0) {
                    ivLike.setTextColor(getResources().getColor(R.color.white));
                } else {
                    ivLike.setTextColor(getResources().getColor(R.color.color_FF0041));
                }
            }
        }
    }

    /**
     * The user and the list come from the caller. The like state is shown on ivLike through its
     * text color.
     */
    public void updateMenu(User user, List<UserWorkListBean> videos, int position, TextView followFlag, IconFontTextView ivLike, LottieAnimationView animationLike) {
        Glide.with(headImage.getContext()).load(videos.get(position).getAvatar()).placeholder(R.drawable.icon_user_head)
                .error(R.drawable.icon_user_head).into(headImage);
        // A null or empty count string is shown as "0", so the labels are never left blank.
        tvVideoLikeNumber.setText(TextUtils.isEmpty(videos.get(position).getReal_count()) ? "0" : videos.get(position).getReal_count());
        ivVideoForwardNumber.setText(TextUtils.isEmpty(videos.get(position).getShare_count()) ? "0" : videos.get(position).getShare_count());

        if (user != null && !TextUtils.isEmpty(user.token)) {
            // For example, id 7 becomes "7" and equals a member id of "7", which marks the video
            // as the user's own.
            if ((user.getId() + "").equals(videos.get(position).getMember_id())) {
                ivAddFollow.setVisibility(GONE);
                followFlag.setVisibility(GONE);
                ivVideoMore.setVisibility(VISIBLE);
                if (videos.get(position).getIsPraise() == 0) {
                    ivLike.setTextColor(getResources().getColor(R.color.white));
                } else {
                    ivLike.setTextColor(getResources().getColor(R.color.color_FF0041));
                }
            } else {
                ivVideoMore.setVisibility(VISIBLE);
                // An isFollow of 0 or 1 shows the add-follow icon and hides followFlag, and any
                // other value does the reverse.
                if (videos.get(position).getIsFollow() == 0 || videos.get(position).getIsFollow() == 1) {
                    ivAddFollow.setVisibility(VISIBLE);
                    followFlag.setVisibility(GONE);
                } else {
                    ivAddFollow.setVisibility(GONE);
                    followFlag.setVisibility(VISIBLE);
                }
                // The same white versus color_FF0041 choice as above, keyed on whether isPraise is
                // 0.
                if (videos.get(position).getIsPraise() == 0) {
                    ivLike.setTextColor(getResources().getColor(R.color.white));
                } else {
                    ivLike.setTextColor(getResources().getColor(R.color.color_FF0041));
                }
            }
        }
    }
}
