package com.galsavan.superrecord.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

/**
 * Autoplay for lists whose rows hold a Jzvd player: the first fully visible player starts once
 * scrolling stops, and the playing one is released when it scrolls mostly out of sight.
 */
public class AutoPlayUtils {

    /** List position of the player started last, or -1. */
    private static int playingPosition = -1;

    public static void onScrollPlayVideo(RecyclerView recyclerView, @IdRes int playerId, int firstVisiblePosition, int lastVisiblePosition) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null || firstVisiblePosition < 0) {
            return;
        }
        for (int position = firstVisiblePosition; position <= lastVisiblePosition; position++) {
            View row = layoutManager.findViewByPosition(position);
            View view = row == null ? null : row.findViewById(playerId);
            if (!(view instanceof Jzvd)) {
                continue;
            }
            Jzvd player = (Jzvd) view;
            Rect rect = new Rect();
            if (player.getLocalVisibleRect(rect) && rect.top == 0 && rect.bottom == player.getHeight()) {
                if (player != Jzvd.CURRENT_JZVD && player.jzDataSource != null
                        && (player.state == Jzvd.STATE_NORMAL || player.state == Jzvd.STATE_IDLE
                        || player.state == Jzvd.STATE_AUTO_COMPLETE || player.state == Jzvd.STATE_ERROR)) {
                    player.startVideo();
                }
                playingPosition = position;
                return;
            }
        }
    }

    /**
     * Releases the playing video (unless it is full screen) when its row left the visible range or
     * less than visiblePercent of its height is still on screen.
     */
    public static void onScrollReleaseAllVideos(int firstVisiblePosition, int lastVisiblePosition, float visiblePercent) {
        Jzvd current = Jzvd.CURRENT_JZVD;
        if (current == null || current.screen == Jzvd.SCREEN_FULLSCREEN) {
            return;
        }
        boolean outOfRange = playingPosition >= 0
                && (playingPosition < firstVisiblePosition || playingPosition > lastVisiblePosition);
        Rect rect = new Rect();
        boolean shown = current.getLocalVisibleRect(rect);
        if (outOfRange || !shown || current.getHeight() == 0
                || rect.height() < current.getHeight() * visiblePercent) {
            Jzvd.releaseAllVideos();
            playingPosition = -1;
        }
    }
}
