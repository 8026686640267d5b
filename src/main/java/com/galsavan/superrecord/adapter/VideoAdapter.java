/*
 * Binds short-video entries to rows. Each row gets a controller view and a like view, and the
 * entry's URL is queued for cache preloading. Taps on the like view are forwarded to the row's
 * controller.
 */
package com.galsavan.superrecord.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.UserWorkListBean;
import com.galsavan.superrecord.cache.VideoCacheManager;
import com.galsavan.superrecord.view.LikeView;
import com.galsavan.superrecord.view.video.ControllerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class VideoAdapter extends BaseQuickAdapter<UserWorkListBean, BaseViewHolder> {

    private Context context;

    public VideoAdapter(Context context, int layoutResId, List<UserWorkListBean> data) {
        super(layoutResId, data);
        this.context = context;
        // Keeps its own reference to the list alongside the base adapter's. setDatas and
        // replaceItem change only this reference, which is what the preload position lookup uses.
        this.datas = data;
    }

    private List<UserWorkListBean> datas;

    @Override
    protected void convert(BaseViewHolder helper, UserWorkListBean item) {
        final ControllerView controllerView = helper.getView(R.id.controller);
        controllerView.setVideoData(item);

        LikeView likeView = helper.getView(R.id.likeview);
        if (!TextUtils.isEmpty(item.getUrl())) {
            // indexOf compares with equals and returns the first match, or -1 if the item is not
            // in datas; that value is passed on as the preload position.
            int position = datas.indexOf(item);
            VideoCacheManager.getInstance(context).preload(item.getUrl(), position);
        }

        // A new listener replaces the old one on every bind, so a recycled row always forwards to
        // the controller of its current item.
        likeView.setOnLikeListener(new LikeView.OnLikeListener() {
            @Override
            public void onLikeListener() {
                controllerView.onLikeViewClick();
            }
        });
    }


    public void setDatas(List<UserWorkListBean> userWorkListBeans) {
        // Only the reference used for position lookups changes; the base adapter's displayed data
        // is not replaced.
        this.datas = userWorkListBeans;
    }

    public void replaceItem(int position, UserWorkListBean userWorkListBean){
        // Writes into the list that datas refers to; the position must be within its bounds.
        this.datas.set(position,userWorkListBean);
    }
}
