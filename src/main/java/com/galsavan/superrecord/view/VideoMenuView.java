/*
 * Inflates the video_menu layout into this RelativeLayout and fills a video's side menu with the
 * author avatar, like count, share count and the follow, more and like icons. The constructors
 * inflate the layout and look up the child views once. Each update method then reads the entry at
 * the given position in its list, either an Item's tiktokBean or a UserWorkListBean, and applies
 * the same display rules. Follow and like controls change only when a user with a non-empty token
 * is present, and the signed-in user's own video hides both follow views.
 */
package com.galsavan.superrecord.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.Item;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.bean.UserWorkListBean;
import com.galsavan.superrecord.data.AppPrefs;
import com.bumptech.glide.Glide;

import java.util.List;

public class VideoMenuView extends RelativeLayout {
    private CircleImageView headImage;
    private ImageView ivAddFollow;
    private ImageView ivVideoLike, ivVideoForward;
    private TextView tvVideoLikeNumber, ivVideoForwardNumber;
    private ImageView ivVideoMore;

    public VideoMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing attachToRoot true puts the layout's children directly under this view, which is
        // why the findViewById calls below must run after this inflate to find them.
        LayoutInflater.from(context).inflate(R.layout.video_menu, this, true);
        headImage = findViewById(R.id.iv_head);
        ivAddFollow = findViewById(R.id.iv_add_follow);

        ivVideoLike = findViewById(R.id.iv_video_like);
        ivVideoForward = findViewById(R.id.iv_video_forward);

        tvVideoLikeNumber = findViewById(R.id.tv_video_like_number);
        ivVideoForwardNumber = findViewById(R.id.tv_video_forward_number);
        ivVideoMore = findViewById(R.id.iv_video_more);
    }

    /**
     * The user comes from AppPrefs rather than from the caller. position must be a valid index
     * into videos, or get throws. The counts are turned into text by concatenating them with an
     * empty string.
     */
    public void updateFragmentPlayerMenu(Context mContext, List<Item> videos, int position, TextView followFlag) {
        User user = AppPrefs.getUser(mContext);
        // Glide shows the default head icon while the avatar loads and again if loading fails.
        Glide.with(headImage.getContext()).load(videos.get(position).tiktokBean.getAvatar()).placeholder(R.drawable.icon_user_head)
                .error(R.drawable.icon_user_head).into(headImage);
        tvVideoLikeNumber.setText(videos.get(position).tiktokBean.getReal_count() + "");
        ivVideoForwardNumber.setText(videos.get(position).tiktokBean.getShare_count() + "");
        // With no user, or with an empty token, only the avatar and counts are refreshed, so the
        // follow, more and like views keep whatever state an earlier call gave them.
        if (user != null && !TextUtils.isEmpty(user.token)) {
            // The numeric id is turned into text so that equals can compare it with the member id.
            // A match means the signed-in user is the video's author.
            if ((user.getId() + "").equals(videos.get(position).tiktokBean.getMember_id())) {
                ivAddFollow.setVisibility(GONE);
                followFlag.setVisibility(GONE);
                ivVideoMore.setVisibility(VISIBLE);
                // An isPraise of 0 selects the outline icon, and any other value selects the liked
                // icon.
                if (videos.get(position).tiktokBean.getIsPraise() == 0) {
                    ivVideoLike.setImageResource(R.drawable.icon_video_like);
                } else {
                    ivVideoLike.setImageResource(R.drawable.icon_video_liked);
                }
            } else {
                ivVideoMore.setVisibility(VISIBLE);
                // An isFollow of 0 or 1 shows the add-follow icon, and any other value shows the
                // caller's followFlag instead. In this branch exactly one of the two is visible.
                if (videos.get(position).tiktokBean.getIsFollow() == 0 || videos.get(position).tiktokBean.getIsFollow() == 1) {
                    ivAddFollow.setVisibility(VISIBLE);
                    followFlag.setVisibility(GONE);
                } else {
                    ivAddFollow.setVisibility(GONE);
                    followFlag.setVisibility(VISIBLE);
                }
                if (videos.get(position).tiktokBean.getIsPraise() == 0) {
                    ivVideoLike.setImageResource(R.drawable.icon_video_like);
                } else {
                    ivVideoLike.setImageResource(R.drawable.icon_video_liked);
                }
            }
        }
    }

    /**
     * This applies the same rules as updateFragmentPlayerMenu, but the caller passes in the user,
     * and the bean supplies its counts as strings.
     */
    public void updateMenu(User user, List<UserWorkListBean> videos, int position, TextView followFlag) {
        Glide.with(headImage.getContext()).load(videos.get(position).getAvatar()).placeholder(R.drawable.icon_user_head)
                .error(R.drawable.icon_user_head).into(headImage);
        // TextUtils.isEmpty treats both null and "" as empty, so a missing count is shown as "0"
        // instead of a blank label.
        tvVideoLikeNumber.setText(TextUtils.isEmpty(videos.get(position).getReal_count()) ? "0" : videos.get(position).getReal_count());
        ivVideoForwardNumber.setText(TextUtils.isEmpty(videos.get(position).getShare_count()) ? "0" : videos.get(position).getShare_count());

        if (user != null && !TextUtils.isEmpty(user.token)) {
            // For example, user id 42 becomes "42" and matches a member id of "42", which marks
            // the video as the user's own and hides the follow controls.
            if ((user.getId()+"").equals(videos.get(position).getMember_id())) {
                ivAddFollow.setVisibility(GONE);
                followFlag.setVisibility(GONE);
                ivVideoMore.setVisibility(VISIBLE);
                if (videos.get(position).getIsPraise() == 0) {
                    ivVideoLike.setImageResource(R.drawable.icon_video_like);
                } else {
                    ivVideoLike.setImageResource(R.drawable.icon_video_liked);
                }
            } else {
                ivVideoMore.setVisibility(VISIBLE);
                if (videos.get(position).getIsFollow() == 0 || videos.get(position).getIsFollow() == 1) {
                    ivAddFollow.setVisibility(VISIBLE);
                    followFlag.setVisibility(GONE);
                } else {
                    ivAddFollow.setVisibility(GONE);
                    followFlag.setVisibility(VISIBLE);
                }
                if (videos.get(position).getIsPraise() == 0) {
                    ivVideoLike.setImageResource(R.drawable.icon_video_like);
                } else {
                    ivVideoLike.setImageResource(R.drawable.icon_video_liked);
                }
            }
        }
    }
}
