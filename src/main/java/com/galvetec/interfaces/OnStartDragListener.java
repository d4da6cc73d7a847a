/*
 * Callback asking its implementer to start a drag for the given view holder.
 */
package com.galvetec.interfaces;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
