// Stand-in for the gesture-recycler library's com.thesurix.gesturerecycler.GestureViewHolder (not served).
package com.thesurix.gesturerecycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class GestureViewHolder extends RecyclerView.ViewHolder {

    public GestureViewHolder(View itemView) {
        super(itemView);
    }

    public abstract boolean canDrag();

    public abstract boolean canSwipe();
}
