/*
 * Reorders the rows of a RecyclerView by dragging, where the drag is started by calling startDrag
 * rather than by a long press. The constructor attaches an ItemTouchHelper whose callback limits
 * drag directions by mode and moves the element inside the shared list on each step before
 * notifying the adapter. While a row is held, it shows its cover view or, if the row has none, a
 * black background, and both are undone when the row is released. Swiping is turned off because
 * the swipe flags are zero.
 */
package com.galsavan.superrecord.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public class ItemDragController {

    /**
     * Any mode value other than MODE_HORIZONTAL or MODE_VERTICAL falls into the same branch as
     * MODE_ALL.
     */
    public static final int MODE_ALL = 0;
    public static final int MODE_HORIZONTAL = 1;
    public static final int MODE_VERTICAL = 2;

    private RecyclerView recyclerView;

    /**
     * The same list the adapter displays, changed in place while dragging, so it must support set;
     * Collections.swap relies on it.
     */
    private List<?> items;

    private RecyclerView.Adapter adapter;

    /**
     * Id of a child view searched for inside each row; when no such child exists, the row
     * background is used instead.
     */
    private int coverId;

    private int mode;

    /**
     * The callback reads mode, items and adapter only when events arrive, so the constructor's
     * assignments are in place before any drag.
     */
    private ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int flags;

            switch (mode) {
                case MODE_HORIZONTAL:
                    flags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    break;
                case MODE_VERTICAL:
                    flags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    break;
                default:
                    flags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    break;
            }

            return makeMovementFlags(flags, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // ItemTouchHelper calls onMove once for each neighbour the row crosses, so the
            // positions are read fresh every time.
            int fromPosition = source.getAdapterPosition();
            int toPosition = target.getAdapterPosition();

            // Adjacent swaps shift the items in between instead of exchanging the two ends; from 1
            // to 4 the swaps (1,2), (2,3), (3,4) carry the element to 4 and move the old 2..4 up
            // by one, which matches what notifyItemMoved animates.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(items, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(items, i, i - 1);
                }
            }

            adapter.notifyItemMoved(fromPosition, toPosition);

            // Returning true tells the helper the move was applied, so it keeps tracking the row
            // at its new position.
            return true;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // 不使用系統長按事件
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // 不使用滑動動作
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // 當前item拖移到選中
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                // In the idle state the helper passes no holder, so the lookup is only done for
                // active states.
                View cover = viewHolder.itemView.findViewById(coverId);
                if (cover != null) {
                    cover.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.itemView.setBackgroundColor(Color.BLACK);
                }
            }

            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);

            // Uses the same lookup as onSelectedChanged, so whichever highlight was applied is the
            // one reversed.
            View cover = viewHolder.itemView.findViewById(coverId);
            if (cover != null) {
                cover.setVisibility(View.GONE);
            } else {
                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    });

    public ItemDragController(List<?> list, RecyclerView recyclerView, RecyclerView.Adapter adapter, int mode, int coverId) {
        this.items = list;
        this.adapter = adapter;
        this.mode = mode;
        this.coverId = coverId;
        this.recyclerView = recyclerView;

        touchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * v must be a direct child row of the RecyclerView, since getChildViewHolder rejects other
     * views; the vibration needs the VIBRATE permission.
     */
    public void startDrag(Context context, View v) {
        // 手動觸發拖移
        touchHelper.startDrag(recyclerView.getChildViewHolder(v));

        // 開始拖移後，手機震動70毫秒
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(70);
    }
}
