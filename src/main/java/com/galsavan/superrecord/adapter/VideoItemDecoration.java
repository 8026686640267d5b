/*
 * Adds a fixed gap before every row except the first in a list laid out by LinearLayoutManager, on
 * the left for horizontal lists and on top for vertical ones.
 */
package com.galsavan.superrecord.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class VideoItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public VideoItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The parent must use LinearLayoutManager or a subclass, or this cast throws.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if(linearLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL){
            // Position 0 gets no offset, so gaps fall only between items; three items with spacing
            // 8 give two gaps of 8.
            if(parent.getChildAdapterPosition(view) != 0){
                outRect.left = spacing;
            }
        }else{
            if(parent.getChildAdapterPosition(view) != 0){
                outRect.top = spacing;
            }
        }
    }
}
