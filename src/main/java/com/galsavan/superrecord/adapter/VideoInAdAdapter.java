/*
 * Binds VideoItemBean rows that are either videos (type 1) or ad slots. Video rows show the
 * controller and the like view, start caching the video URL keyed by the item's index in the held
 * list, and pass like events on to the controller. Any other type only shows the ad container. The
 * adapter keeps its own list reference, which updateDatas and replaceItem change apart from the
 * base adapter's data.
 */
package com.galsavan.superrecord.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.galsavan.superrecord.R;
import com.galsavan.superrecord.bean.VideoItemBean;
import com.galsavan.superrecord.cache.VideoCacheManager;
import com.galsavan.superrecord.view.LikeView;
import com.galsavan.superrecord.view.video.ControllerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class VideoInAdAdapter extends BaseQuickAdapter<VideoItemBean, BaseViewHolder> {
    private Context context;
    /**
     * Used only to find an item's index for the cache task.
     */
    private List<VideoItemBean> datas;
    public VideoInAdAdapter(Context context, int layoutId, List<VideoItemBean> datas) {
        super(layoutId, datas);
        this.context = context;
        this.datas = datas;
    }
   
    @Override
    protected void convert(BaseViewHolder helper, VideoItemBean item) {
        FrameLayout frameLayout = helper.getView(R.id.ad_container);
        if (item.type ==1) {
            helper.getView(R.id.rl_container).setVisibility(View.VISIBLE);
            helper.getView(R.id.ad_container).setVisibility(View.GONE);
            ControllerView  controler = helper.getView(R.id.controller);
            controler.setVideoData(item.tiktokBean);
            LikeView likeView = helper.getView(R.id.likeview);
            if (!TextUtils.isEmpty(item.tiktokBean.getUrl())) {
                // indexOf matches by equals and returns the first hit, or -1 when the item is not
                // in datas.
                VideoCacheManager.getInstance(context).startCacheTask(item.tiktokBean.getUrl(), datas.indexOf(item));
            }
            // The listener is replaced on every bind, so a reused row forwards likes to the
            // controller of its current item.
            likeView.setOnLikeListener(() -> {
                Log.i("XHXDEBUG","XHXDEBUG点赞事件");
                controler.onLikeViewClick();
            });

        }else {
            helper.getView(R.id.rl_container).setVisibility(View.GONE);
            helper.getView(R.id.ad_container).setVisibility(View.VISIBLE);
        }
    }

    public void updateDatas(List<VideoItemBean> userWorkListBeans) {
        this.datas = userWorkListBeans;
    }

    /**
     * Changes only the held list and sends no change notification.
     */
    public void replaceItem(int position, VideoItemBean userWorkListBean) {
        this.datas.set(position, userWorkListBean);
    }
}
