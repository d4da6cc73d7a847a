/*
 * Supports long-press drag reordering of grid items in all four directions while the item at
 * adapter position 0 stays fixed. Moves into or out of position 0 are ignored. The adapter is told
 * once when a drag that actually swapped items ends.
 */
package com.galvetec.utils;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.galvetec.interfaces.ItemTouchHelperAdapter;

public class MyItemTouchHelperCallbackGrid extends ItemTouchHelper.Callback {
    private final ItemTouchHelperAdapter mAdapter;
    /**
     * Marks that onMove forwarded at least one swap during the current drag; it is reset when the
     * drag goes idle.
     */
    private boolean mOrderChanged;

    public MyItemTouchHelperCallbackGrid(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // the first item stays fixed and cannot be dragged
        int dragFlags = 0;
        // Position 0 gets no drag flags, and the swipe flags are also 0, so makeMovementFlags(0,
        // 0) leaves that item unmovable. An unbound holder reports -1, which also fails this
        // check.
        if(viewHolder.getAdapterPosition() > 0)
            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;

        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            // The same end-of-drag signal as in the list version: it is sent once, with the idle
            // state value, and only after a real swap.
            if (mOrderChanged) {
                mOrderChanged = false;
                mAdapter.onItemDismiss(actionState);
            }
        } else if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            Log.e("Drageed", "Drageed");
        }
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        // Both the source and the target position are checked, so the first item stays in
        // place.
        if(source.getAdapterPosition() > 0 && target.getAdapterPosition() > 0) {
            // For example, dragging position 2 onto 1 forwards (2, 1), while dragging 2 onto 0
            // forwards nothing.
            mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
            mOrderChanged = true;
        }
        // Returns true even when nothing moved.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
