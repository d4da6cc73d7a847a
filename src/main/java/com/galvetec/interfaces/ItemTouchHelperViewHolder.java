/*
 * Two no-argument callbacks a view holder implements for its selected and cleared states.
 */
package com.galvetec.interfaces;

public interface ItemTouchHelperViewHolder {
    void onItemSelected();
    void onItemClear();
}
