/*
 * Click callback carrying an outer position, an inner position and a RecyclerView.
 */
package com.galvetec.interfaces;

import androidx.recyclerview.widget.RecyclerView;

public interface OnClickSubChild {
    void OnClickSubChildItem(int position , int positionInner, RecyclerView parrentItemView );

}
