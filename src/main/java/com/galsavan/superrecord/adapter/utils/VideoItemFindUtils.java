/*
 * Binds one video-work card from a UserWorkListBean into a BaseQuickAdapter holder. It sets the
 * player size and thumbnail, author details, counts, tags, and follow and ad visibility, and
 * registers clickable child ids for the owning adapter. A send action in the comment box checks
 * the stored login, and then submitComment signs and posts the text. The response goes to
 * CommentSubmitCallback on the main thread. Every view is set again on each bind, since the
 * holder's views are reused for other items.
 */
package com.galsavan.superrecord.adapter.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JzvdStd;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.activity.TagListActivity;
import com.galsavan.superrecord.api.ApiClient;
import com.galsavan.superrecord.bean.TagBean;
import com.galsavan.superrecord.bean.User;
import com.galsavan.superrecord.bean.UserWorkListBean;
import com.galsavan.superrecord.data.AppPrefs;
import com.galsavan.superrecord.data.RecordUtils;
import com.galsavan.superrecord.toast.ToastUtils;
import com.galsavan.superrecord.toast.style.BlackToastStyle;
import com.galsavan.superrecord.utils.DeviceUtil;
import com.galsavan.superrecord.utils.GlideUtils;
import com.galsavan.superrecord.utils.NetUtil;
import com.galsavan.superrecord.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class VideoItemFindUtils {

    public static void bindVideoItem(BaseViewHolder helper, final UserWorkListBean item) {
        CircleImageView ivUserHead = helper.getView(R.id.iv_user_head);
        ImageView ivMore = helper.getView(R.id.user_item_more);
        TextView followTv = helper.getView(R.id.user_follow_tv);
        JzvdStd bigThumg = helper.getView(R.id.big_thumg);
        TextView titleTv = helper.getView(R.id.title_tv);
        LinearLayout tagLy = helper.getView(R.id.tag_ly);
        FrameLayout adContainer = helper.getView(R.id.ad_container);
        EditText contentEt = helper.getView(R.id.item_commet_et);
        ImageView likeView = helper.getView(R.id.item_like_bt);
        ImageView shareView = helper.getView(R.id.item_share_bt);
        TextView playInfoView = helper.getView(R.id.item_tipss_tv);
        ImageView levelIv = helper.getView(R.id.level_iv);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) bigThumg.getLayoutParams();
        // Landscape videos keep their aspect ratio at a 330dp reference width, and all others get
        // a fixed 330dp height. For example, a 1920x1080 item with 330dp at 990 px gives 1920/990
        // ≈ 1.94 and 1080/1.94 ≈ 556 px.
        if (item.getWidth() > item.getHeight()) {
            param.height = (int) (item.getHeight() * 1f / ((item.getWidth() * 1f / DeviceUtil.dip2px(330f))));
        } else {
            param.height = DeviceUtil.dip2px(330f);
        }
        bigThumg.setLayoutParams(param);

        // When the item has no user, the level badge is made INVISIBLE, so it keeps its space.
        if (item.getUser() != null) {
            levelIv.setVisibility(View.VISIBLE);
            GlideUtils.setLevelImage(levelIv, item.getUser().getLevel());
        } else {
            levelIv.setVisibility(View.INVISIBLE);
        }
        bigThumg.setUp(item.getUrl(), "", 0);
        // The thumbnail comes from the flag field when it is non-empty, and otherwise from the
        // video URL itself.
        Glide.with(bigThumg.getContext()).load(TextUtils.isEmpty(item.getFlag()) ? item.getUrl() : item.getFlag()).into(bigThumg.thumbImageView);
        playInfoView.setText(item.getPlay_num() + "观看 · " + item.getReal_count() + "点赞 · " + item.getComment_count() + "评论");

        // Only an isPraise of 1 shows the filled like icon; any other value shows the empty one.
        if (item.getIsPraise() == 1) {
            likeView.setImageResource(R.mipmap.list_video_like_true);
        } else {
            likeView.setImageResource(R.mipmap.list_video_like_false);

        }

        // A new listener replaces the one set for this view's previous item, so the closure always
        // posts for the current item.
        contentEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the send action is handled, and returning false lets other editor actions
                // behave normally. Returning true marks send as consumed whether or not a comment
                // was posted.
                if (i != EditorInfo.IME_ACTION_SEND) {
                    return false;
                }
                if (textView.getText().toString().isEmpty()){
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("你还未输入评论内容");
                    return true;
                }else{
                    final User user = AppPrefs.getUser(helper.itemView.getContext());
                    // A stored user with a non-empty token counts as logged in; otherwise only a
                    // toast is shown and the typed text stays.
                    if (user != null && !TextUtils.isEmpty(user.token)) {
                        submitComment(contentEt,item,playInfoView);
                    }else{
                        ToastUtils.setStyle(new BlackToastStyle());
                        ToastUtils.show("你还未登录");
                    }
                    return true;
                }
            }
        });

        View lineAd = helper.getView(R.id.line_ad);
        if (item.getTags() == null) {
            tagLy.setVisibility(View.GONE);
        } else {
            tagLy.setVisibility(View.VISIBLE);
            helper.setText(R.id.top_tag_tv, item.getTags().getName());
            helper.getView(R.id.top_tag_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(helper.itemView.getContext(), TagListActivity.class);
                    intent.putExtra("tag", item.getTags().getId());
                    intent.putExtra("title", item.getTags().getName());
                    helper.itemView.getContext().startActivity(intent);
                }
            });
            // The parent tag is put at index 0 of the item's own child list, so the row starts
            // with it, once: a later bind finds it there. Ids of 0 or below are left out.
            List<TagBean.ChildTagBean> chips = item.getTags().getList();
            if (item.getTags().getId() > 0 && (chips == null || chips.isEmpty() || chips.get(0).getId() != item.getTags().getId())) {
                if (item.getTags().getList() != null && item.getTags().getList().size() > 0) {
                    TagBean.ChildTagBean bean = new TagBean.ChildTagBean(item.getTags().getId(), item.getTags().getName());
                    item.getTags().getList().add(0, bean);
                } else {
                    List<TagBean.ChildTagBean> tagChilds = new ArrayList<>();
                    tagChilds.add(new TagBean.ChildTagBean(item.getTags().getId(), item.getTags().getName()));
                    item.getTags().setList(tagChilds);
                }
            }
            // A fresh horizontal layout manager and chip adapter are made on each bind over the
            // item's own list, which includes the parent tag when it was added above.
            if (item.getTags().getList() != null && item.getTags().getList().size() > 0) {
                helper.getView(R.id.line_tag).setVisibility(View.VISIBLE);
                RecyclerView rvTag = helper.getView(R.id.rv_tag);
                LinearLayoutManager layoutManager = new LinearLayoutManager(helper.itemView.getContext());
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                rvTag.setLayoutManager(layoutManager);
                InterestTagAdapter interestTagAdapter = new InterestTagAdapter(item.getTags().getList());
                rvTag.setAdapter(interestTagAdapter);
                interestTagAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Intent intent = new Intent(helper.itemView.getContext(), TagListActivity.class);
                        // The click index maps straight into the same list the adapter shows, so
                        // when the parent tag was added, position 0 opens it.
                        intent.putExtra("tag", item.getTags().getList().get(position).getId());
                        intent.putExtra("title", item.getTags().getList().get(position).getName());
                        helper.itemView.getContext().startActivity(intent);
                    }
                });

            } else {
                helper.getView(R.id.line_tag).setVisibility(View.GONE);
            }


        }
        // The default head icon shows while the avatar loads and when loading fails.
        Glide.with(helper.itemView.getContext())
                .load(item.getAvatar())
                .placeholder(R.drawable.icon_user_head)
                .error(R.drawable.icon_user_head)
                .into(ivUserHead);
        helper.setText(R.id.user_name_tv, item.getNickname());
        if (TextUtils.isEmpty(item.getTitle())) {
            titleTv.setVisibility(View.GONE);
        } else {
            titleTv.setVisibility(View.VISIBLE);
            helper.setText(R.id.title_tv, item.getTitle());
        }
        // Scales the upload time from seconds to milliseconds; the 1000L literal makes the product
        // long, so 1,600,000,000 s becomes 1,600,000,000,000 ms without int overflow.
        helper.setText(R.id.time_tv, RecordUtils.formatDateTime(item.getUpload_time() * 1000L));
        // The follow button shows only for isFollow 0 or 1, and any other value hides it.
        if (item.getIsFollow() == 0 || item.getIsFollow() == 1) {
            followTv.setVisibility(View.VISIBLE);
        } else {
            followTv.setVisibility(View.GONE);
        }
        // These ids are reported through BaseQuickAdapter's item-child click listener, which the
        // owning adapter handles.
        helper.addOnClickListener(R.id.user_follow_tv);
        helper.addOnClickListener(R.id.iv_user_head);
        helper.addOnClickListener(R.id.user_item_more);
        helper.addOnClickListener(R.id.user_name_tv);
        helper.addOnClickListener(R.id.time_tv);
        helper.addOnClickListener(R.id.item_share_bt);
        helper.addOnClickListener(R.id.item_like_bt);
        helper.addOnClickListener(R.id.level_iv);
        // Ad visibility is set here, and showExpressAd may then hide both views again.
        if (item.isShowAd()) {
            adContainer.setVisibility(View.VISIBLE);
            lineAd.setVisibility(View.VISIBLE);
            showExpressAd(helper.itemView.getContext(), adContainer, lineAd);
        } else {
            adContainer.setVisibility(View.GONE);
            lineAd.setVisibility(View.GONE);
        }

    }

    public static final String AD_TAG = "LOAD_AD";

    private static void showExpressAd(Context context, FrameLayout expressContainer, View lineAd) {
        // An ad state of 0 undoes the VISIBLE set by the caller, hiding both the container and the
        // divider.
        if (AppPrefs.getAdState(expressContainer.getContext()) == 0) {
            expressContainer.setVisibility(View.GONE);
            lineAd.setVisibility(View.GONE);
            return;
        }
        DeviceUtil.px2dip(context, DeviceUtil.SCREEN_WIDTH);
    }

    /**
     * Tag chip adapter in which each chip shows only the child tag's name, using the
     * item_list_tag_video layout.
     */
    public static class InterestTagAdapter extends BaseQuickAdapter<TagBean.ChildTagBean, BaseViewHolder> {

        public InterestTagAdapter(@Nullable List<TagBean.ChildTagBean> data) {
            super(R.layout.item_list_tag_video, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TagBean.ChildTagBean item) {
            helper.setText(R.id.title_tv, item.getName());
        }
    }

    /**
     * Builds the signed parameters: requestTime, video_id and content go into the map that NetUtil
     * signs. The same requestTime and values are then sent, so the signature matches the request.
     */
    private static void submitComment(EditText editText, UserWorkListBean bean, TextView playInfoView) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("requestTime", String.valueOf(System.currentTimeMillis()));
        map.put("video_id", bean.getId() + "");
        map.put("content", editText.getText().toString());
        String sign = NetUtil.getRequestSign(map);

        // observeOn comes before map, so CommentSubmitCallback runs on the main thread, where it
        // updates the card's views. A failure only shows a toast and leaves the typed text in
        // place.
        ApiClient.getInstance().postComment(
                sign,
                map.get("requestTime"),
                bean.getId() + "",editText.getText().toString())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new CommentSubmitCallback(bean,editText,playInfoView))
                .subscribe(result -> {
                }, throwable -> {
                    ToastUtils.setStyle(new BlackToastStyle());
                    ToastUtils.show("评论失败，请稍后重试");
                });
    }
}
