// Stand-in for the gesture-recycler library's com.thesurix.gesturerecycler.GestureAdapter (not served).
// Keeps the data list; onItemMove moves an item in it and notifies the RecyclerView.
package com.thesurix.gesturerecycler;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class GestureAdapter<T, K extends GestureViewHolder> extends RecyclerView.Adapter<K> {

    private List<T> data = new ArrayList<>();

    public void setData(List<T> data) {
        this.data = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public boolean onItemMove(int fromPosition, int toPosition) {
        data.add(toPosition, data.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }
}
