/*
 * Lets the items of a RecyclerView list be reordered by long-press drag. Each step of a move is
 * forwarded to the adapter, and the adapter is told once when a drag that changed the order ends.
 */
package com.galvetec.utils;

import android.util.Log;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.galvetec.interfaces.ItemTouchHelperAdapter;

public class MyItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final ItemTouchHelperAdapter mAdapter;
    /**
     * Set by onMove and cleared when the drag goes idle, so the end-of-drag call fires once per
     * reorder rather than once per step.
     */
    private boolean mOrderChanged;

    public MyItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Swiping still stays off because isItemViewSwipeEnabled returns false.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    /**
     * May be called several times during one drag, once for each swap, and every call is forwarded
     * to the adapter.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        mOrderChanged = true;
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // On release the adapter is notified only if at least one move happened, and the idle
        // state value is passed as the argument.
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            if (mOrderChanged) {
                mOrderChanged = false;
                mAdapter.onItemDismiss(actionState);
            }
        } else if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            Log.e("Drageed", "Drageed");
        }

    }

}
